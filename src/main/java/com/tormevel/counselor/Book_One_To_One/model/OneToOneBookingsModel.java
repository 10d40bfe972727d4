/*
 * Builds a booking from one JSON row. Twelve values go to Counsellor_model through super. Six more
 * (student id, three comment fields, deeplink and video URL) are kept here behind getters.
 */
package com.tormevel.counselor.Book_One_To_One.model;

import com.tormevel.counselor.CounsellorDashboard.Model.Counsellor_model;

import org.json.JSONObject;

/**
 * One one-to-one booking, filled from a get_bookings.php row; the dashboard shows the same rows.
 */
public class OneToOneBookingsModel extends Counsellor_model {
    private final String fk_id;
    private final String comments;
    private final String coComments;
    private final String adminComments;
    private final String deeplink;
    private final String videoUrl;

    public OneToOneBookingsModel(JSONObject row) {
        // The argument order must match Counsellor_model's constructor. optInt gives 0 for a
        // missing duration, and optString gives an empty string for other missing keys.
        super(row.optString("booking_id"), row.optString("session_held"), row.optString("student_name"),
                row.optString("date"), row.optString("time_slot"), row.optString("channel_name"),
                row.optString("category"), row.optInt("duration"), row.optString("overall_rating"),
                row.optString("video_duration"), row.optString("audio_duration"), row.optString("chat_duration"));
        // Holds the row's fk_student_id, the same key FilterActivity2 matches on to pick out one
        // student's bookings.
        fk_id = row.optString("fk_student_id");
        comments = row.optString("comments");
        coComments = row.optString("co_comments");
        adminComments = row.optString("admin_comments");
        deeplink = row.optString("deeplink");
        videoUrl = row.optString("video_url");
    }

    public String getFk_id() {
        return fk_id;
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
