/*
 * Base class for the degree singletons. It has plain getters and setters for the college and for
 * the start and end month and year, plus subject and award lists.
 */
package com.tormevel.counselor;

import java.util.ArrayList;

/**
 * What every degree form keeps: college, dates, subjects and awards.
 */
public class EducationDetail {
    /**
     * These strings stay null until a setter runs.
     */
    private String collageName, startMonth, startYear, endMonth, endYear;
    /**
     * Both lists start empty, and their setters replace a null argument with a new empty list, so
     * the list getters never return null.
     */
    private ArrayList<String> subjects = new ArrayList<>();
    private ArrayList<AwardDetails> awardDetailsArrayList = new ArrayList<>();

    public String getCollageName() {
        return collageName;
    }

    public void setCollageName(String collageName) {
        this.collageName = collageName;
    }

    public String getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }

    public ArrayList<String> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<String> subjects) {
        this.subjects = subjects == null ? new ArrayList<>() : subjects;
    }

    /**
     * Returns the live list, so callers can add awards directly; calling the setter replaces it.
     */
    public ArrayList<AwardDetails> getAwardDetailsArrayList() {
        return awardDetailsArrayList;
    }

    public void setAwardDetailsArrayList(ArrayList<AwardDetails> awardDetailsArrayList) {
        this.awardDetailsArrayList = awardDetailsArrayList == null ? new ArrayList<>() : awardDetailsArrayList;
    }
}
