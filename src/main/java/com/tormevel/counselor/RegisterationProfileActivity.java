/*
 * Builds a row of equal-width tab buttons from TABS; each button replaces the fragment in
 * tabContainer, and the screen starts on the first tab. Below the tabs, a RecyclerView of the
 * counsellor's schedules is refilled from the server on every resume. The options menu is built
 * from MENU, and each item's id is its index into the intent array in onOptionsItemSelected.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.tormevel.counselor.AdminAccess.Adminaccess;
import com.tormevel.counselor.CounsellorDashboard.Model.Counsellor_dashboard_frag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The counsellor's home: four tabs over one fragment container, the counsellor's own schedules,
 * and a menu for the screens that nothing else opens.
 */
public class RegisterationProfileActivity extends AppCompatActivity {

    /**
     * The order must match the fragments array in showTab: index 0 is RequestedFragment and index
     * 3 is Adminaccess.
     */
    private static final String[] TABS = {"Requests", "Dashboard", "Profile", "Admin"};
    /**
     * The order must match the intents array in onOptionsItemSelected, because item ids are these
     * indexes.
     */
    private static final String[] MENU = {"Schedule live session", "Graduation", "Post graduation",
            "Doctorate", "Upload ID", "Share e-book"};
    /**
     * This is the same list object the schedules adapter holds; fetchMySessions clears and refills
     * it in place.
     */
    private final List<MySchedulesModel> schedules = new ArrayList<>();
    private MySchedulesAdapter schedulesAdapter;
    private LinearLayout tabs;
    /**
     * Used inside the anonymous StringRequest, where this would mean the request rather than the
     * activity.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration_profile);

        tabs = findViewById(R.id.tabs);
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            Button button = new Button(this);
            button.setText(TABS[i]);
            // A width of 0 with weight 1 gives each button an equal share of the row.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            button.setOnClickListener(view -> showTab(tab));
            tabs.addView(button);
        }
        // Runs after the buttons exist, so the first button gets highlighted.
        showTab(0);

        RecyclerView recyclerView = findViewById(R.id.mySchedules);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        schedulesAdapter = new MySchedulesAdapter(this, this, schedules);
        recyclerView.setAdapter(schedulesAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on each resume keeps the list current after the user returns from another
        // screen.
        fetchMySessions();
    }

    private void showTab(int tab) {
        // Four new fragments are built on every call and only fragments[tab] is used, so switching
        // tabs drops the previous fragment's state.
        Fragment[] fragments = {new RequestedFragment(), new Counsellor_dashboard_frag(), new ProfileFragment(), new Adminaccess()};
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The chosen tab gets a blue background and white text; the others get grey with black
            // text.
            tabs.getChildAt(i).setBackgroundColor(i == tab ? 0xFF1565C0 : 0xFFE0E0E0);
            ((Button) tabs.getChildAt(i)).setTextColor(i == tab ? Color.WHITE : Color.BLACK);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.tabContainer, fragments[tab]).commit();
    }

    private void fetchMySessions() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/api/main/fetch_my_sessions.php",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray sessions = jsonObject.optJSONArray("sessions");
                        // The list is cleared only once a response arrives, so the old rows stay
                        // on screen while the request runs.
                        schedules.clear();
                        for (int i = 0; sessions != null && i < sessions.length(); i++) {
                            JSONObject s = sessions.getJSONObject(i);
                            // The displayed date-time joins formatteddate and time with " at ";
                            // the raw date is stored separately through setDate.
                            MySchedulesModel schedule = new MySchedulesModel(s.optString("schedule_id"), s.optString("topic"),
                                    s.optString("category"), s.optString("formatteddate") + " at " + s.optString("time"),
                                    s.optString("co_img"), s.optString("video_url"), s.optString("views"),
                                    s.optString("channel_name"));
                            schedule.setDate(s.optString("date"));
                            schedules.add(schedule);
                        }
                        schedulesAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as a form field named userId, unlike the JSON bodies the payment and coin
                // screens send.
                params.put("userId", Utility.getUserId(activity));
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU.length; i++) {
            menu.add(Menu.NONE, i, i, MENU[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent[] intents = {
                new Intent(this, ScheduleLiveSession.class),
                new Intent(this, GraduationDetailsActivity.class).putExtra("educationType", "underGraduate"),
                new Intent(this, GraduationDetailsActivity.class).putExtra("educationType", "postGraduate"),
                new Intent(this, EducationalDetailsActivity.class),
                new Intent(this, UploadIdActivity.class),
                new Intent(this, ShareActivity.class).putExtra("filename", "career_ebook.pdf")};
        // Item id i selects intents[i]. Ids 1 and 2 open the same graduation screen and are told
        // apart by the educationType extra. Id 5 passes the asset name career_ebook.pdf to
        // ShareActivity.
        startActivity(intents[item.getItemId()]);
        return true;
    }
}
