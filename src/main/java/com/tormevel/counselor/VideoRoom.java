package com.tormevel.counselor;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A web session's video room; the video-call service is a host that is not rebuilt, so it shows the channel and booking it would join.
 */
public class VideoRoom extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_room);

        ((TextView) findViewById(R.id.tv_channel)).setText("Channel: " + getIntent().getStringExtra("channel_name"));
        ((TextView) findViewById(R.id.tv_booking)).setText("Booking: " + getIntent().getStringExtra("booking_id"));
    }
}
