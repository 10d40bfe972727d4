/*
 * Titles the screen with the privateUserName extra and fetches all bookings through
 * RequestedFragment.getBookings. It keeps only rows whose fk_student_id equals the fk_student_id
 * extra.
 */
package com.tormevel.counselor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tormevel.counselor.Book_One_To_One.adapter.OneToOneBookingsAdapter;
import com.tormevel.counselor.Book_One_To_One.model.OneToOneBookingsModel;

import org.json.JSONObject;

/**
 * One student's bookings with this counsellor, titled with the student's name.
 */
public class FilterActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter2);
        setTitle(getIntent().getStringExtra("privateUserName"));

        String studentId = getIntent().getStringExtra("fk_student_id");
        OneToOneBookingsAdapter adapter = new OneToOneBookingsAdapter(findViewById(R.id.rv_bookings));
        RequestedFragment.getBookings(this, bookings -> {
            for (int i = 0; i < bookings.length(); i++) {
                JSONObject row = bookings.optJSONObject(i);
                // Strings are compared exactly, so "12" and " 12" differ. A missing extra makes
                // equals false for every row, and the list stays empty.
                if (row.optString("fk_student_id").equals(studentId)) {
                    adapter.addBooking(new OneToOneBookingsModel(row));
                }
            }
            // Notifies once after the loop, however many rows matched.
            adapter.notifyDataIsChanged();
        });
    }
}
