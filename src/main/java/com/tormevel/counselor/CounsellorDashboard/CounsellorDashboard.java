/*
 * Fetches bookings through RequestedFragment.getBookings and adds every row, unfiltered, as a
 * OneToOneBookingsModel to the dashboard adapter built on the rv_bookings RecyclerView.
 */
package com.tormevel.counselor.CounsellorDashboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tormevel.counselor.Book_One_To_One.model.OneToOneBookingsModel;
import com.tormevel.counselor.CounsellorDashboard.DashboardAdapter.DashboardAdapterr;
import com.tormevel.counselor.R;
import com.tormevel.counselor.RequestedFragment;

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
                adapter.addBooking(new OneToOneBookingsModel(bookings.optJSONObject(i)));
            }
            // Called once after the loop, so the list refreshes a single time however many rows
            // arrive. An empty array just refreshes to an empty list.
            adapter.notifyDataIsChanged();
        });
    }
}
