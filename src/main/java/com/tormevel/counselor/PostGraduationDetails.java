package com.tormevel.counselor;

/**
 * The post-graduation details saved last in this process; the same fields as a graduation.
 */
public class PostGraduationDetails extends GradutaionDetail {
    /**
     * This hides the parent's instance, so post-graduation data stays apart from graduation data.
     */
    private static PostGraduationDetails instance;

    public static PostGraduationDetails getInstance() {
        if (instance == null) {
            instance = new PostGraduationDetails();
        }
        return instance;
    }
}
