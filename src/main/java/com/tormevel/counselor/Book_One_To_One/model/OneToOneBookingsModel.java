package com.tormevel.counselor.Book_One_To_One.model;

import org.json.JSONObject;

/**
 * One one-to-one booking, filled from a get_bookings.php row.
 */
public class OneToOneBookingsModel {
    private final String booking_id;
    private final String sessionHeld;
    private final String studentName;
    private final String fk_id;
    private final String dateBooked;
    private final String timeSlot;
    private final String channelName;
    private final String category;
    private final int duration;
    private final String overallRating;
    private final String comments;
    private final String coComments;
    private final String adminComments;
    private final String deeplink;
    private final String videoUrl;

    public OneToOneBookingsModel(JSONObject row) {
        booking_id = row.optString("booking_id");
        sessionHeld = row.optString("session_held");
        studentName = row.optString("student_name");
        fk_id = row.optString("fk_student_id");
        dateBooked = row.optString("date");
        timeSlot = row.optString("time_slot");
        channelName = row.optString("channel_name");
        category = row.optString("category");
        duration = row.optInt("duration");
        overallRating = row.optString("overall_rating");
        comments = row.optString("comments");
        coComments = row.optString("co_comments");
        adminComments = row.optString("admin_comments");
        deeplink = row.optString("deeplink");
        videoUrl = row.optString("video_url");
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getSessionHeld() {
        return sessionHeld;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getFk_id() {
        return fk_id;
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

    public int getDuration() {
        return duration;
    }

    public String getOverallRating() {
        return overallRating;
    }

    public String getComments() {
        return comments;
    }

    public String getCoComments() {
        return coComments;
    }

    public String getAdminComments() {
        return adminComments;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
