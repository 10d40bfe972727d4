/*
 * Loads the online counsellors from the server once, when the screen is created, and lists them in
 * a RecyclerView. The adapter gets showDetails as a callback that opens a dialog for one
 * counsellor. Each entry of the response's "counsellors" array becomes an InstantCounselor and is
 * appended to the list the adapter shares. The adapter is refreshed once, after the loop.
 */
package com.tormevel.counselor.AdminAccess;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.counselor.R;
import com.tormevel.counselor.StatusPost;
import com.tormevel.counselor.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the counsellors who are online now; a tap shows one's email, city and headline.
 */
public class OnlineCounsellors extends AppCompatActivity {
    /**
     * This is the same list object the adapter reads. It is filled in place and never replaced, so
     * the adapter keeps seeing it.
     */
    private final ArrayList<InstantCounselor> counsellors = new ArrayList<>();
    private InstantCounsellorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_counsellors);

        RecyclerView recyclerView = findViewById(R.id.rv_counsellors);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InstantCounsellorAdapter(counsellors, this, this::showDetails);
        recyclerView.setAdapter(adapter);
        getOnlineCounsellors();
    }

    private void getOnlineCounsellors() {
        StatusPost.send(this, Utility.URL + "online_counsellors.php", new HashMap<>(), object -> {
            JSONArray jsonArray = object.optJSONArray("counsellors");
            // If the "counsellors" key is missing or is not an array, optJSONArray returns null.
            // The loop condition then ends at once and the list stays empty.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.optJSONObject(i);
                ArrayList<InstantCounselor.StudentEducationLevel> levels = new ArrayList<>();
                JSONArray levelArray = c.optJSONArray("student_education_level");
                // Each level entry adds only its "expertLevel" string. A counsellor without the
                // array gets an empty list.
                for (int j = 0; levelArray != null && j < levelArray.length(); j++) {
                    levels.add(new InstantCounselor.StudentEducationLevel(levelArray.optJSONObject(j).optString("expertLevel")));
                }
                // For missing keys, optInt gives 0 and optString gives an empty string, so absent
                // fields show as blank text rather than failing.
                counsellors.add(new InstantCounselor(c.optInt("co_id"), c.optString("email"), c.optString("first_name"),
                        c.optString("last_name"), c.optString("profile_pic"), c.optString("dob"), c.optString("gender"),
                        c.optString("videocall_channel_name"), c.optString("city"), c.optString("education_level"), levels,
                        c.optString("about"), c.optString("headline"), c.optString("ratings"), c.optString("notification_token")));
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void showDetails(InstantCounselor counsellor) {
        new AlertDialog.Builder(this)
                .setTitle(counsellor.getFirstName() + " " + counsellor.getLastName())
                .setMessage("Email: " + counsellor.getEmail() + "\nCity: " + counsellor.getCity() + "\nHeadline: " + counsellor.getHeadline())
                .setPositiveButton("OK", null)
                .show();
    }
}
