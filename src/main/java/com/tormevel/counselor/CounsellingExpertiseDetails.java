/*
 * Every constructor call makes the new object the static current one. getInstance creates an empty
 * one on first use, while getCounsellingExpertiseDetails returns null until some object exists.
 */
package com.tormevel.counselor;

import java.util.ArrayList;

/**
 * The education levels the counsellor covers; the newest object is the current one.
 */
public class CounsellingExpertiseDetails {
    private static CounsellingExpertiseDetails current;
    private final ArrayList<String> level;

    public CounsellingExpertiseDetails(ArrayList<String> level) {
        // The list is kept as given, so later changes made by the caller show through.
        this.level = level;
        current = this;
    }

    public static CounsellingExpertiseDetails getInstance() {
        if (current == null) {
            new CounsellingExpertiseDetails(new ArrayList<>());
        }
        return current;
    }

    public static CounsellingExpertiseDetails getCounsellingExpertiseDetails() {
        return current;
    }

    public ArrayList<String> getLevel() {
        return level;
    }
}
