/*
 * Award title, month and year as strings, set once in the constructor. EducationDetail keeps a
 * list of these for each degree.
 */
package com.tormevel.counselor;

/**
 * One award row of an education form.
 */
public class AwardDetails {
    private final String title;
    private final String month;
    private final String year;

    public AwardDetails(String title, String month, String year) {
        this.title = title;
        this.month = month;
        this.year = year;
    }

    public String getTitle() {
        return title;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
