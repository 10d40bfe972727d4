package com.tormevel.counselor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user that the contact request was received.
 */
public class AllDone extends AppCompatActivity {

    /**
     * This screen shows a fixed layout and reads nothing from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_done);
    }
}
