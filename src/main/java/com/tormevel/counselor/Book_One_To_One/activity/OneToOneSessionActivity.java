/*
 * Shows a booking's student, date and time from intent extras, plus a countdown. onResume starts
 * Utility's server-time tracking with this activity and onPause stops it. updateTimer takes a
 * server date and time and rewrites the countdown text.
 */
package com.tormevel.counselor.Book_One_To_One.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tormevel.counselor.R;
import com.tormevel.counselor.Utility;

import java.util.Date;

/**
 * One booking's session screen: the student, date and time, and a countdown kept against the server clock.
 */
public class OneToOneSessionActivity extends AppCompatActivity {
    private static final long MINUTE = 60000;
    private TextView timerTv;
    private Date sessionStart;
    private int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_to_one_session);

        String date = getIntent().getStringExtra("privateSessionDate");
        String time = getIntent().getStringExtra("privateSessionTime");
        ((TextView) findViewById(R.id.tv_student)).setText(getIntent().getStringExtra("privateUserName"));
        ((TextView) findViewById(R.id.tv_date)).setText(date);
        ((TextView) findViewById(R.id.tv_time)).setText(time + " UTC");
        timerTv = findViewById(R.id.tv_timer);
        duration = getIntent().getIntExtra("duration", 0);
        // Parsed once here; every updateTimer call measures against this moment.
        sessionStart = Utility.getDateFromString(date + " " + time + ":00");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.keepTrackOfTimeWithServer(this, 1000);
    }

    @Override
    protected void onPause() {
        Utility.stopTimer();
        super.onPause();
    }

    /**
     * Minutes are rounded up. Example: 90 s before the start gives (90000 + 59999) / 60000 = 2
     * minutes. With duration 30 and 10 minutes past the start, untilEnd is -600000 + 1800000 =
     * 1200000 ms, shown as 20 minutes left. Once untilEnd reaches 0, the session is shown as over.
     */
    public void updateTimer(String date, String time) {
        long untilStart = sessionStart.getTime() - Utility.getDateFromString(date + " " + time).getTime();
        long untilEnd = untilStart + duration * MINUTE;
        if (untilStart > 0) {
            timerTv.setText("Session starts in " + (untilStart + MINUTE - 1) / MINUTE + " minutes");
        } else if (untilEnd > 0) {
            timerTv.setText((untilEnd + MINUTE - 1) / MINUTE + " minutes left");
        } else {
            timerTv.setText("Session is over");
        }
    }
}
