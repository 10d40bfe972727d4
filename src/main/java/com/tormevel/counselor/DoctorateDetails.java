/*
 * Keeps one lazily created object per process and adds field, PhD-awarded and certificate strings
 * to the shared EducationDetail fields. Whatever a form sets stays until the process ends.
 */
package com.tormevel.counselor;

/**
 * The doctorate details saved last in this process; EducationalDetailsActivity prefills from it.
 */
public class DoctorateDetails extends EducationDetail {
    private static DoctorateDetails instance;
    private String field, phdAwarded, certificate;

    /**
     * Creates the object on the first call and returns that same object afterwards, so all callers
     * read and write one set of values.
     */
    public static DoctorateDetails getInstance() {
        if (instance == null) {
            instance = new DoctorateDetails();
        }
        return instance;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getPhdAwarded() {
        return phdAwarded;
    }

    public void setPhdAwarded(String phdAwarded) {
        this.phdAwarded = phdAwarded;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
