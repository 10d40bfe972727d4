/*
 * Prefills a text box with the coComments extra. On save, it posts the booking_id extra and the
 * untrimmed text to the server through StatusPost.
 */
package com.tormevel.counselor;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the counsellor's comments on one booking.
 */
public class CounsellorCommentsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counsellor_comments);

        EditText commentsEt = findViewById(R.id.et_comments);
        // A missing extra gives null, which setText shows as an empty box.
        commentsEt.setText(getIntent().getStringExtra("coComments"));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("booking_id", getIntent().getStringExtra("booking_id"));
            params.put("co_comments", commentsEt.getText().toString());
            // finish runs in the StatusPost callback, so the screen stays open until that callback
            // fires.
            StatusPost.send(this, Utility.URL + "update_co_comments.php", params, object -> finish());
        });
    }
}
