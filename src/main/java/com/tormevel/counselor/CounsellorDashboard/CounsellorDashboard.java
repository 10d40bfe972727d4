package com.tormevel.counselor.CounsellorDashboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tormevel.counselor.CounsellorDashboard.DashboardAdapter.DashboardAdapterr;
import com.tormevel.counselor.CounsellorDashboard.Model.Counsellor_model;
import com.tormevel.counselor.R;
import com.tormevel.counselor.RequestedFragment;

import org.json.JSONObject;

/**
 * The full dashboard: every booking with its call durations and rating.
 */
public class CounsellorDashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counsellor_dashboard);

        DashboardAdapterr adapter = new DashboardAdapterr(findViewById(R.id.rv_bookings));
        RequestedFragment.getBookings(this, bookings -> {
            for (int i = 0; i < bookings.length(); i++) {
                JSONObject row = bookings.optJSONObject(i);
                adapter.addBooking(new Counsellor_model(row.optString("booking_id"), row.optString("session_held"),
                        row.optString("student_name"), row.optString("date"), row.optString("time_slot"),
                        row.optString("channel_name"), row.optString("category"), row.optInt("duration"),
                        row.optString("overall_rating"), row.optString("video_duration"),
                        row.optString("audio_duration"), row.optString("chat_duration")));
            }
            adapter.notifyDataIsChanged();
        });
    }
}
