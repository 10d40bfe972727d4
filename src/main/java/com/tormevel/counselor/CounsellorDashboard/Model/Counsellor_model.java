/*
 * Plain holder for one booking, built by its callers and read by DashboardAdapterr to fill a row.
 * Nearly every value is a String, including sessionHeld, which the adapter compares against the
 * codes "0" to "6". The one exception is duration, an int. Only the video, audio and chat duration
 * strings have setters; every other field is fixed after construction.
 */
package com.tormevel.counselor.CounsellorDashboard.Model;

public class Counsellor_model {
    String booking_id;
    String sessionHeld;
    String studentName;
    String dateBooked;
    String timeSlot;
    String category;
    String channelName;
    String video_duration;
    String audio_duration;
    String chat_duration;
    int duration;
    String overallRating;

    /**
     * Parameter order differs from field order: channelName comes before category, and
     * overallRating comes before video, audio and chat duration. Callers must pass arguments in
     * this parameter order, or values land in the wrong fields.
     */
    public Counsellor_model(String booking_id, String sessionHeld, String studentName, String dateBooked, String timeSlot, String channelName, String category, int duration, String overallRating, String video_duration, String audio_duration, String chat_duration) {
        this.booking_id = booking_id;
        this.sessionHeld = sessionHeld;
        this.studentName = studentName;
        this.dateBooked = dateBooked;
        this.timeSlot = timeSlot;
        this.category = category;
        this.channelName = channelName;
        this.duration = duration;
        this.overallRating = overallRating;
        this.audio_duration = audio_duration;
        this.video_duration = video_duration;
        this.chat_duration = chat_duration;


    }

    public String getBooking_id() {
        return booking_id;
    }

    /**
     * The adapter compares this code with contentEquals to pick the row's status label and colour.
     */
    public String getSessionHeld() {
        return sessionHeld;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getDateBooked() {
        return dateBooked;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public String getChannelName() {
        return channelName;
    }



    public String getCategory() {
        return category;
    }

    public String getOverallRating() { return overallRating; }

    /**
     * A single int, separate from the three per-channel duration strings that the adapter
     * displays.
     */
    public int getDuration() {
        return duration;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    /**
     * The three duration setters are the model's only mutators, so these strings can change after
     * the row is built.
     */
    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }

    public String getChat_duration() {
        return chat_duration;
    }

    public void setChat_duration(String chat_duration) {
        this.chat_duration = chat_duration;
    }
}
