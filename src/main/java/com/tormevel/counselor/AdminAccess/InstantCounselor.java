/*
 * Holds one counsellor's profile and can travel between Android components as a Parcelable.
 * writeToParcel writes a presence byte (plus an int when coId is set), then thirteen strings in a
 * fixed order, then the expert levels as a string list. The Parcel constructor reads the same
 * sequence back in the same order. Only each StudentEducationLevel's expertLevel survives
 * parcelling, and its additionalProperties are dropped. After unparcelling, studentEducationLevel
 * is always a non-null ArrayList, which InstantCounsellorAdapter relies on when it casts the list.
 */
package com.tormevel.counselor.AdminAccess;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstantCounselor implements Parcelable {
    /**
     * Boxed so it can be null, and it is parcelled behind a presence byte.
     */
    private Integer coId;
    private String email;
    private String firstName;
    private String lastName;
    private String profilePic;
    private String dob;
    private String gender;
    private String videocallChannelName;
    private String city;
    private String educationLevel;
    /**
     * Parcelled as the list of its expert levels.
     */
    private List<StudentEducationLevel> studentEducationLevel = null;
    private String about;
    private String headline;
    private String ratings;
    private String notificationToken;

    /**
     * Must read fields in exactly the order writeToParcel writes them. Reordering one side alone
     * would shift every later value into the wrong field.
     */
    protected InstantCounselor(Parcel in) {
        // A zero flag byte means no id was written, and any other value means an int follows.
        if (in
                .readByte() == 0) {
            coId = null;
        } else {
            coId = in
                    .readInt();
        }
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        profilePic = in.readString();
        dob = in.readString();
        gender = in.readString();
        videocallChannelName = in.readString();
        city = in.readString();
        educationLevel = in.readString();
        about = in.readString();
        headline = in.readString();
        ratings = in.readString();
        notificationToken = in.readString();
        // Rebuilds each level from its string alone, so a level's additionalProperties come back
        // empty.
        studentEducationLevel = new ArrayList<>();
        for (String level : in.createStringArrayList()) {
            studentEducationLevel.add(new StudentEducationLevel(level));
        }
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<InstantCounselor> CREATOR = new Creator<InstantCounselor>() {
        @Override
        public InstantCounselor createFromParcel(Parcel in) {
            return new InstantCounselor(in);
        }

        @Override
        public InstantCounselor[] newArray(int size) {
            return new InstantCounselor[size];
        }
    };

    /**
     * Stores one expert level plus any extra name/value pairs. Setting a name that already exists
     * overwrites its earlier value.
     */
    public static class StudentEducationLevel {

        private String expertLevel;
        private Map<String, String> additionalProperties = new HashMap<>();

        public StudentEducationLevel(String expertLevel) {
            this.expertLevel = expertLevel;
        }

        public String getExpertLevel() {
            return expertLevel;
        }

        public void setExpertLevel(String expertLevel) {
            this.expertLevel = expertLevel;
        }

        public Map<String, String> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public void setAdditionalProperty(String name, String value) {
            this.additionalProperties.put(name, value);
        }

    }

    /**
     * Stores the given level list by reference, and the Parcel round trip is the only path that
     * builds a new list.
     */
    public InstantCounselor(Integer coId, String email, String firstName, String lastName, String profilePic, String dob, String gender, String videocallChannelName, String city, String educationLevel, List<StudentEducationLevel> studentEducationLevel, String about, String headline, String ratings, String notificationToken) {
        this.coId = coId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.profilePic = profilePic;
        this.dob = dob;
        this.gender = gender;
        this.videocallChannelName = videocallChannelName;
        this.city = city;
        this.educationLevel = educationLevel;
        this.studentEducationLevel = studentEducationLevel;
        this.about = about;
        this.headline = headline;
        this.ratings = ratings;
        this.notificationToken = notificationToken;
    }

    public Integer getCoId() {
        return coId;
    }

    public void setCoId(Integer coId) {
        this.coId = coId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getVideocallChannelName() {
        return videocallChannelName;
    }

    public void setVideocallChannelName(String videocallChannelName) {
        this.videocallChannelName = videocallChannelName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public List<StudentEducationLevel> getStudentEducationLevel() {
        return studentEducationLevel;
    }

    public void setStudentEducationLevel(List<StudentEducationLevel> studentEducationLevel) {
        this.studentEducationLevel = studentEducationLevel;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getRatings() {
        return ratings;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    /**
     * The class declares no setter for this field, so it is set only through the full constructor
     * or the Parcel constructor.
     */
    public String getNotificationToken() {
        return notificationToken;
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, coId 42 writes byte 1 and then int 42, while a null coId writes only byte
        // 0.
        if (coId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(coId);
        }
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(profilePic);
        dest.writeString(dob);
        dest.writeString(gender);
        dest.writeString(videocallChannelName);
        dest.writeString(city);
        dest.writeString(educationLevel);
        dest.writeString(about);
        dest.writeString(headline);
        dest.writeString(ratings);
        dest.writeString(notificationToken);
        // Levels are flattened to their expertLevel strings, in list order, to match the string
        // list the Parcel constructor reads.
        List<String> levels = new ArrayList<>();
        for (StudentEducationLevel level : studentEducationLevel) {
            levels.add(level.getExpertLevel());
        }
        dest.writeStringList(levels);
    }
}
