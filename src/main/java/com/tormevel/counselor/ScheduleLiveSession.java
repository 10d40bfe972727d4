/*
 * Screen where a counsellor schedules a live session and can browse the sessions others have
 * scheduled. onCreate sets up a two-column grid filled by FetchSchedulesTask. It also wires a
 * topic field, a level spinner and date and time pickers, whose choices land in the shared fields
 * categorySelected, dateOfSchedule and scheduledDay. buttonSendNotificationClick checks every
 * input and, if none is missing, runs SaveSchedule; its getParams reads those fields and views
 * when Volley sends the POST. Both AsyncTasks only enqueue Volley requests, and their results
 * arrive later through the request callbacks.
 */
package com.tormevel.counselor;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleLiveSession extends AppCompatActivity {

    EditText editTextTopic;
    TextView textViewDate,textViewTime,hideOtherSchedules,seeOtherSchedules;
    /**
     * Set by the picker and spinner callbacks and read by SaveSchedule.getParams; each stays empty
     * until the user picks a date or a category.
     */
    String scheduledDay = "",dateOfSchedule = "",categorySelected = "";

    private RecyclerView recyclerView;
    private MySchedulesAdapter mySchedulesAdapter;

    private FrameLayout seeAllSchedules;
    ArrayList<MySchedulesModel> mySchedulesModelsList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_schedule_live_session);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.recycler_view);

        // The list is assigned before the adapter is built, so the adapter and the fetch callback
        // share one list instance, which the callback clears and refills in place.
        mySchedulesModelsList = new ArrayList<>();
        mySchedulesAdapter = new MySchedulesAdapter(this,this, mySchedulesModelsList);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        // Spacing of 10 dp is converted to pixels and passed with a span count of 2, matching the
        // GridLayoutManager below.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mySchedulesAdapter);

        // Started before the views below are looked up. Only the network request is queued here,
        // and its callback touches just the list and adapter, which already exist.
        new FetchSchedulesTask().execute();

        editTextTopic = findViewById(R.id.editTextTopic);
        textViewDate = findViewById(R.id.textViewDate);
        textViewTime = findViewById(R.id.textViewTime);
        hideOtherSchedules = findViewById(R.id.hideOtherSchedules);
        seeOtherSchedules = findViewById(R.id.seeOtherSchedules);

        seeAllSchedules = findViewById(R.id.seeAllSchedules);

        // A non-null "view" extra opens the screen with the schedules panel visible and the link
        // that reveals it hidden. The same extra also silences the category prompt in the spinner
        // listener.
        if(getIntent().getStringExtra("view") != null)
        {
            seeAllSchedules.setVisibility(View.VISIBLE);
            seeOtherSchedules.setVisibility(View.GONE);


        }

        // The two links toggle each other: showing the panel hides "see" and shows "hide", and the
        // other link reverses this.
        seeOtherSchedules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeOtherSchedules.setVisibility(View.GONE);
                seeAllSchedules.setVisibility(View.VISIBLE);
                hideOtherSchedules.setVisibility(View.VISIBLE);
            }
        });

        hideOtherSchedules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeOtherSchedules.setVisibility(View.VISIBLE);
                seeAllSchedules.setVisibility(View.GONE);
                hideOtherSchedules.setVisibility(View.GONE);
            }
        });


        Spinner levelCat = findViewById(R.id.catSpinner);
        List<String> catArr = new ArrayList<String>();
        // Position 0 is a placeholder that buttonSendNotificationClick rejects, so the real levels
        // start at index 1.
        catArr.add("Select");
        catArr.add("NINE");
        catArr.add("TEN");
        catArr.add("ELEVEN");
        catArr.add("TWELVE");
        catArr.add("GRADUATE");
        catArr.add("POSTGRA");
        catArr.add("WORKING");
        ArrayAdapter<String> videoCatAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, catArr);
        levelCat.setAdapter(videoCatAdapter);
        levelCat.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        levelCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String cat_selected = parent.getItemAtPosition(position).toString();


                // Picking the placeholder without the "view" extra only prompts and leaves
                // categorySelected at its previous value. With the extra, "Select" is stored,
                // which is why validation also checks for it. The non-short-circuit & evaluates
                // both sides, and neither side has side effects.
                if((cat_selected.equals("Select")) & (getIntent().getStringExtra("view") == null)){

                    sendToast("Please a category!");
                }else
                {
                    categorySelected = cat_selected;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs once during setup, so it logs the value as it stands then, not any later selection.
        Log.e("#video_cat" , " "+ categorySelected);

        textViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on today's date, taken from the device clock.
                final Calendar c = Calendar.getInstance();
                int cYear = c.get(Calendar.YEAR);
                int cMonth = c.get(Calendar.MONTH);
                int cDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(ScheduleLiveSession.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        String ext = "";
                        String month = "";

                        // The suffix comes from the last digit, with 11, 12 and 13 excluded. So 1,
                        // 21 and 31 give "st", 22 gives "nd", 23 gives "rd", and 11, 12, 13 and 4
                        // give "th".
                        final int modo = dayOfMonth % 10;
                        if (modo == 1 && dayOfMonth != 11) {
                            ext = "st";
                        }else if (modo == 2 && dayOfMonth != 12) {
                            ext = "nd";
                        }else if (modo == 3 && dayOfMonth != 13) {
                            ext = "rd";
                        }else {
                            ext = "th";
                        }


                        // DatePicker months are zero-based, so adding 1 maps January to case 1.
                        switch (monthOfYear + 1){
                            case 1:{
                                month = "January";
                            };break;
                            case 2:{
                                month = "February";
                            };break;
                            case 3:{
                                month = "March";
                            };break;
                            case 4:{
                                month = "April";
                            };break;
                            case 5:{
                                month = "May";
                            };break;
                            case 6:{
                                month = "June";
                            };break;
                            case 7:{
                                month = "July";
                            };break;
                            case 8:{
                                month = "August";
                            };break;
                            case 9:{
                                month = "September";
                            };break;
                            case 10:{
                                month = "October";
                            };break;
                            case 11:{
                                month = "November";
                            };break;
                            case 12:{
                                month = "December";
                            };break;
                        }




                        // Two forms are kept. The unpadded day-month-year is sent as "date" (day 5
                        // with monthOfYear 2 gives "5-3-" followed by the year). The display text
                        // is sent as "formatteddate", for example "5th March".
                        dateOfSchedule = dayOfMonth + "-" + (monthOfYear+1) + "-" + year;
                        scheduledDay = dayOfMonth + ext + " " +  month;
                        textViewDate.setText(scheduledDay);
                    }
                }, cYear, cMonth, cDay);

                // allow dates from today up to 90 days ahead
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                // 7,776,000,000 ms is 90 × 86,400,000 ms per day, counted from the current
                // instant.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()+ 7776000000L);
                datePickerDialog.show();
            }
        });

        textViewTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens at the current hour and minute, in 24-hour mode.
                final Calendar c = Calendar.getInstance();
                int mMinute = c.get(Calendar.MINUTE);
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(ScheduleLiveSession.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hour, int minute) {

                                // Only minutes are zero-padded and hours are not: hour 9 with
                                // minute 5 shows "9:05", and hour 0 with minute 30 shows "0:30".
                                // This text is sent unchanged as "time".
                                if(minute<10){

                                    textViewTime.setText((hour + ":0" + minute));

                                }else {

                                    textViewTime.setText((hour + ":" + minute));
                                }
                            }
                        }, mHour, mMinute, true);
                timePickerDialog.show();
            }
        });
    }

    public void buttonSendNotificationClick(View v) {
        // Every check runs before the early return, so all missing fields are marked at once;
        // fields_pending counts them.
        int fields_pending = 0;

        if  (editTextTopic.getText().toString().equals("")) {
            fields_pending++;
            editTextTopic.setError("Cannot be blank");
        }



        // An empty string means the spinner never stored a value; "Select" can only be stored when
        // the "view" extra is present.
        if  (categorySelected.equals("") || categorySelected.equals("Select")) {
            fields_pending++;
            sendToast("Select category");
        }


        // The date and time TextViews start empty and get text only from the picker callbacks, so
        // empty text means no pick was made.
        if  (textViewDate.getText().toString().equals("")) {
            fields_pending++;
            textViewDate.setError("Please set a date");
        }


        if  (textViewTime.getText().toString().equals("")) {
            fields_pending++;
            textViewTime.setError("Please set a time");
        }

        if (fields_pending > 0) {
            return;
        }

        // Once validation passes, the POST carries whatever the fields and views hold when Volley
        // calls getParams.
        ScheduleLiveSession.SaveSchedule saveSchedule = new ScheduleLiveSession.SaveSchedule();
        saveSchedule.execute();
    }



    /**
     * doInBackground only queues the request and returns at once. Volley delivers the response and
     * error callbacks on the main thread, so they can update the adapter and show toasts directly.
     */
    public class FetchSchedulesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://app.example/api/main/fetch_session.php", response -> {

                Log.e("postlive_coun_res", response);

                try {
                    //create json object of response string
                    JSONObject mainObj = new JSONObject(response);
                    Boolean success = mainObj.optBoolean("status", false);
                    if (success) {

                        // A missing or non-array "counsellor" key gives null. The list is still
                        // cleared, and the loop condition then treats null as zero entries.
                        JSONArray schedules = mainObj.optJSONArray("counsellor");
                        Log.e("name-2->" , ""+schedules);
                        mySchedulesModelsList.clear();
                        for (int i = 0; schedules != null && i < schedules.length(); i++) {
                            JSONObject entry = schedules.optJSONObject(i);

                            String co_FirstName = entry.optString("co_FirstName");
                            String co_LastName = entry.optString("co_LastName");
                            String topic = entry.optString("topic");
                            String category = entry.optString("category");
                            String image = entry.optString("co_img");
                            String time = entry.optString("time");
                            String formatteddate = entry.optString("formatteddate");



                            // Builds the card text as "<first> <last>  has scheduled <topic>
                            // which", with two spaces before "has". The date and time are joined
                            // as "<formatteddate> at <time>", and the remaining arguments are the
                            // fixed values "-1" and empty strings.
                            MySchedulesModel mySchedulesModel = new MySchedulesModel("-1",co_FirstName + " " + co_LastName + "  has scheduled " + topic + " which", category,formatteddate + " at " + time, image, "","","");

                            mySchedulesModelsList.add(mySchedulesModel);

                        }
                        //notify adapter to change
                        mySchedulesAdapter.notifyDataSetChanged();
                    } else {
                        // A false or missing status leaves the current list as it is and only
                        // shows a toast.
                        sendToast("Something went wrong!");
                    }
                } catch (JSONException e) {
                    //handling error while creating string to json object
                    e.printStackTrace();
                    sendToast("Something went wrong!");
                }

            }, error -> {
                //error while fetching schedules from server
                sendToast("Failed to fetch Schedules, Try again!");
                Log.e("all_coun_rerror", "error");
            });

            //adding request to request queue
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

            return null;
        }
    }






    /**
     * Like FetchSchedulesTask, this only queues the request; the POST itself runs on Volley's
     * threads.
     */
    private class SaveSchedule extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            StringRequest _stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/main/schedule_session.php",

                    response -> {

                        // Any server response counts as saved: the body is only logged, not
                        // parsed, and the activity finishes right after the toast is posted.
                        runOnUiThread(() -> {

                            sendToast("Saved your schedule!");
                            Log.i("response", response);

                        });
                        ScheduleLiveSession.this.finish();

                    }, error -> runOnUiThread(() -> {
                sendToast("Failed!");
                Log.i("error", String.valueOf(error.getMessage()));
            })
            ) {


                // Read at send time, so topic, category, date and time reflect the views and
                // fields at that moment; the profile values come from Utility.
                protected Map<String, String> getParams() throws AuthFailureError {


                    // The channel name is the user's email with "_live" appended, as
                    // "<email>_live"; the same email is also sent as co_email.
                    String channel_name =  Utility.getUserEmail(ScheduleLiveSession.this) +"_live";

                    Map<String, String> params = new HashMap<>();
                    params.put("co_FirstName", Utility.getUserFirstName(ScheduleLiveSession.this));
                    params.put("co_LastName", Utility.getUserLasstName(ScheduleLiveSession.this));
                    params.put("co_email", Utility.getUserEmail(ScheduleLiveSession.this));
                    params.put("userId", Utility.getUserId(ScheduleLiveSession.this));
                    params.put("co_img", Utility.getUserPic(ScheduleLiveSession.this));
                    params.put("channel_name", channel_name);
                    params.put("topic", editTextTopic.getText().toString());
                    params.put("category", categorySelected);
                    params.put("date", dateOfSchedule);
                    params.put("formatteddate", scheduledDay);
                    params.put("time", textViewTime.getText().toString());
                    Log.e("#line_status_request", params.toString());
                    return params;

                }
            };
            VolleySingleton.getInstance(ScheduleLiveSession.this).addToRequestQueue(_stringRequest);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }






    void showProgressBar(){
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }
    void hideProgressBar(){
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
    /**
     * A short toast used for validation prompts and network results throughout this screen.
     */
    public void sendToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the span count, the spacing in pixels and whether outer edges get spacing; onCreate
     * passes 2, 10 dp in pixels, and true.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }


    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // TypedValue scales dp by display density and the result is rounded to whole pixels: at
        // density 2.0, 10 dp becomes 20 px, and at 1.5 it becomes 15 px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }





}
