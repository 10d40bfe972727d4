/*
 * Builds one multi-line text from four string extras: the topic first, then labelled category,
 * date-time and channel lines.
 */
package com.tormevel.counselor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen before going live: the schedule's topic, category, time and channel.
 */
public class LivePrepareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_prepare);
        // A missing extra comes back null and is printed as the word "null", because string
        // concatenation turns null into that text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.liveDetails)).setText(intent.getStringExtra("scheduleTopic")
                + "\nCategory: " + intent.getStringExtra("scheduleCategory")
                + "\nOn " + intent.getStringExtra("scheduleDateTime")
                + "\nChannel: " + intent.getStringExtra("channelName"));
    }
}
