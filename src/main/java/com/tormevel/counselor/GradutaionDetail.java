/*
 * Process-wide, lazily created object that adds degree, marks and marksheet strings to the
 * EducationDetail fields. PostGraduationDetails extends it with its own instance.
 */
package com.tormevel.counselor;

/**
 * The graduation details saved last in this process; GraduationDetailsActivity prefills from it.
 */
public class GradutaionDetail extends EducationDetail {
    private static GradutaionDetail instance;
    private String degree, marks, marksheet;

    /**
     * Returns the same object on every call; values set through it last until the process ends.
     */
    public static GradutaionDetail getInstance() {
        if (instance == null) {
            instance = new GradutaionDetail();
        }
        return instance;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getMarksheet() {
        return marksheet;
    }

    public void setMarksheet(String marksheet) {
        this.marksheet = marksheet;
    }
}
