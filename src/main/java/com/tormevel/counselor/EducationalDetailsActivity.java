/*
 * Collects a counsellor's doctorate details, validates them and posts them to the server with
 * Volley: college, field, start and end month and year, awarded yes or no, a tag list of subjects,
 * any number of award rows and one certificate image. onCreate prefills the form from the shared
 * DoctorateDetails instance, and a successful save rewrites that instance from the form before the
 * activity returns RESULT_OK. The certificate takes its own path: the crop library returns an
 * image, onActivityResult decodes it into bitmap and clicks upload, and the image value the server
 * answers with is kept in profilePic and later sent as the certificate. Award rows are inflated on
 * demand and tracked in awardLnearLayoutsEducational, which the add-award check, the save
 * validation and the success handler all iterate.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationalDetailsActivity extends AppCompatActivity {
    String[] arrayYear = new String[50];
    /**
     * Every inflated award row, in display order; rows are only appended, and each row's child
     * views are looked up by id whenever its values are needed.
     */
    ArrayList<LinearLayout> awardLnearLayoutsEducational = new ArrayList<>();
    TextView output = null;
    ArrayAdapter<String> spinnerArrayAdapter;
    String[] spinnerItems;
    EditText college;
    EditText degree;
    String ugCollegeName;
    String field;
    EditText ugSubjects;
    EditText marks;
    EditText spinnerSY;
    EditText spinnerEY;
    EditText PGyearSY;
    EditText PGyearEY;
    EditText subjectStudied;
    Spinner startMonth;
    Spinner endMonth;
    String ugStartmonth;
    String ugEndMonthe;
    Spinner unitSpinner;
    Spinner highestEducation;
    String ugMarks;
    RadioButton yes;
    RadioButton no;
    String awarded;
    TextView textDetails;
    Spinner percentage;
    String ugPercentage;
    String ugDegree;
    TextView awrdError;
    TextView titleError;
    int i;
    Uri path;
    ArrayList<String> underGrad;
    DoctorateDetails doctorateDetails;
    String api;
    /**
     * Cropped image decoded in onActivityResult; it stays null until a crop succeeds, and while it
     * is null getStringImage yields an empty string.
     */
    private Bitmap bitmap;
    TextView browse;
    TextView upload;
    private Activity activity = this;
    private TagContainerLayout mTagSubjectLayout;
    GraduationDetailsActivity.SpinnerAdapter adapter;
    /**
     * Hold the JSON text that savePhdDetiails builds and getParams reads when the request is sent;
     * "[]" is only what they hold before the first save attempt.
     */
    String subjects = "[]";
    String awards = "[]";
    /**
     * Either the "image" value returned by the upload endpoint or the stored certificate set in
     * setInitialData; it is sent as "certificate" and handed to the preview screen, and empty
     * means no certificate.
     */
    String profilePic = "";
    String educationType = "";
    /**
     * Award year parsed for the row being checked in savePhdDetiails, 0 when that row's year box
     * is empty.
     */
    int strYear;

    public ArrayList<GraduationDetailsActivity.SpinnerModel> CustomListViewValuesArr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educational_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        yes = findViewById(R.id.rbyes);
        no = findViewById(R.id.rbno);
        college = findViewById(R.id.ugCollegeName);
        degree = findViewById(R.id.field);

        // Spinner work for UG
        startMonth = findViewById(R.id.ugStartMonth);
        endMonth = findViewById(R.id.ugEndMonth);

        // Index 0, "Month", is a placeholder that every check compares against; indices 1 to 12
        // are English month names, so a real selection joined with a year parses under the "MMMM
        // yyyy" pattern in savePhdDetiails, e.g. "March 2016".
        spinnerItems = new String[]{"Month", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        // One adapter is shared by both date spinners and every award-row spinner, so an index
        // passed to setSelection means the same month everywhere.
        spinnerArrayAdapter = new ArrayAdapter<String>(EducationalDetailsActivity.this, R.layout.month_spinner_item, spinnerItems);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.month_spinner_item);
        startMonth.setAdapter(spinnerArrayAdapter);
        endMonth.setAdapter(spinnerArrayAdapter);


        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens the preview screen with whatever profilePic holds at click time: the uploaded
        // image value or the prefilled certificate.
        findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PreviewImageActivity.class);
                Log.e("url-before", profilePic);
                intent.putExtra("imageURL", profilePic);
                intent.putExtra("source", "Marksheet");
                startActivity(intent);
            }
        });

        //Spinner work for PG
        PGyearSY = findViewById(R.id.PGyearSY);
        PGyearEY = findViewById(R.id.PGyearEY);

        // Before a new row is added, every existing row must have a title and both a month and a
        // year. The loop stops at the first failing row once its messages are shown, so no row is
        // added and later rows keep their old messages. Only emptiness is checked here, not the
        // year range.
        findViewById(R.id.addPGAward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code here executes on main thread after user presses button
                boolean flag = false;
                for (LinearLayout ln : awardLnearLayoutsEducational) {

                    EditText title = ln.findViewById(R.id.awrdTitle);
                    Spinner spinner = ln.findViewById(R.id.awrdMnth);
                    EditText awrdYear = ln.findViewById(R.id.awrdYear);
                    TextView error = ln.findViewById(R.id.arwdError);
                    TextView titleError = ln.findViewById(R.id.titleError);

                    String pgtitle = title.getText().toString().trim();


                        if(pgtitle.trim().isEmpty()){
                            flag = true;
                            titleError.setVisibility(View.VISIBLE);
                            titleError.setText("*Title");
                        }else{
                            titleError.setVisibility(View.GONE);
                        }


                        // Per-row message choice: month and year both missing gives "*Month and
                        // Year", month alone "*Month", year alone "*Year"; a missing title alone
                        // also sets flag.
                        if (spinner.getSelectedItem().toString().equals("Month") && awrdYear.getText().toString().trim().isEmpty()) {

                            flag = true;
                            error.setText("*Month and Year");
                            error.setVisibility(View.VISIBLE);

                        } else if (spinner.getSelectedItem().toString().equals("Month")) {

                            flag = true;
                            error.setText("*Month");
                            error.setVisibility(View.VISIBLE);

                        } else if (!awrdYear.getText().toString().isEmpty()) {

                            error.setVisibility(View.GONE);

                        } else {
                            flag = true;
                            error.setText("*Year");
                            error.setVisibility(View.VISIBLE);

                        }
                    if(flag)
                        return;
                }
                LinearLayout layout = findViewById(R.id.addPGAwardHere);
                addAward(layout, awardLnearLayoutsEducational);

            }
        });

        subjectStudied = findViewById(R.id.subjectStudied);
        subjectStudied.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The Enter key from a hardware keyboard, or the IME Done action, adds the typed
                // subject through the same path as the add button; returning false leaves the
                // event to default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // call the same method as in the onClick listener
                    findViewById(R.id.addSubject).performClick();
                }
                return false;
            }

        });

        mTagSubjectLayout = findViewById(R.id.tagcontainerLayout);

        findViewById(R.id.addSubject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank or whitespace-only input is ignored; the text is trimmed before it becomes
                // a tag, and the box is cleared so the next subject starts empty.
                if (!((EditText) findViewById(R.id.subjectStudied)).getText().toString().trim().isEmpty()) {
                    String text = subjectStudied.getText().toString().trim();
                    mTagSubjectLayout.addTag(text);
                    subjectStudied.setText("");
                }

            }
        });

        TagContainerLayout mTagContainerLayout = findViewById(R.id.tagcontainerLayout);

        // Only the cross button acts; plain clicks, long clicks and drags on a tag do nothing.
        mTagSubjectLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
                // Remove the tag when the cross button is clicked.
                mTagSubjectLayout.removeTag(position);
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }
        });

        browse = findViewById(R.id.browse);
        upload = findViewById(R.id.upload);


        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the crop library's picker with guidelines shown; its result comes back to
                // onActivityResult on this activity.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(activity);
            }
        });

        // Sends the current bitmap as Base64 JPEG in the "image" field; onActivityResult clicks
        // this right after a crop, so a new image is uploaded without the user pressing it.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = new ProgressDialogCustom(activity);
                progressDialog.show();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.mentor-desk.example/api/counsellor/image_upload.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The dialog is dismissed before parsing, so it closes even when
                                // the reply is not valid JSON; such a reply is only logged.
                                progressDialog.dismiss();
                                Log.e("marksheet_response", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    boolean flag = jsonObject.optBoolean("status", false);
                                    String message = jsonObject.optString("msg");

                                    // Only a true "status" replaces profilePic; on failure the
                                    // previous value stays, so a later save sends the earlier
                                    // certificate.
                                    if (flag) {
                                        profilePic = jsonObject.optString("image");
                                    } else {
                                        Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
                                        Log.e("marksheet_response", "error");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
                        Log.e("upload_marksheet_error", VoleyErrorHelper.getMessage(error, activity));
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // getParams runs when Volley builds the body, so the image is encoded at
                        // send time from whatever bitmap holds then; with no bitmap, "image" is
                        // empty.
                        String stImage = "";
                        HashMap<String, String> params = new HashMap<>();
                        try {
                            stImage = getStringImage();

                            params.put("image", stImage);
                            Log.e("updateMarksheet_request", params.toString());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        return params;
                    }
                };

                VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);


            }
        });

        findViewById(R.id.savePhdDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePhdDetiails();

            }
        });


        // The success handler writes back to this same instance, so reopening the screen shows the
        // last successfully saved values.
        doctorateDetails = DoctorateDetails.getInstance();

        // Prefill runs only once a college name has been stored. It comes after every view lookup
        // and the adapter setup because it writes into those views and adds award rows that use
        // spinnerArrayAdapter.
        if (doctorateDetails.getCollageName() != null) {
            Log.e("doctorate details", "not null");

            setInitialData();

        }


    }

    /**
     * Months are mapped back to spinner indices by exact text match against spinnerItems; a stored
     * value that matches nothing leaves the spinner on "Month", which savePhdDetiails then reports
     * as missing.
     */
    private void setInitialData() {
        DoctorateDetails details = DoctorateDetails.getInstance();
        String collegeName = details.getCollageName();
        String field = details.getField();
        String awarded = details.getPhdAwarded();
        String startMonth = details.getStartMonth();
        String startYear = details.getStartYear();
        String endMonth = details.getEndMonth();
        String endYear = details.getEndYear();
        ArrayList<String> subjectsArrayList = details.getSubjects();
        String certificate = details.getCertificate();

        // A non-empty stored certificate sets the browse label to "Change", shows the view button
        // and seeds profilePic, so a save without a new upload sends that certificate again.
        if (!certificate.isEmpty()) {
            browse.setText("Change");
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            profilePic = certificate;

        }

        ArrayList<AwardDetails> list = details.getAwardDetailsArrayList();
        Log.e("awardarrayList", String.valueOf(list));

        for (AwardDetails awardDetails : list) {
            // Stored awards with an empty title are not rebuilt. The success handler stores every
            // row, blank ones included, so this is where blank rows drop out.
            if (!awardDetails.getTitle().isEmpty()) {
                LinearLayout layout = findViewById(R.id.addPGAwardHere);
                LinearLayout awardLayout = addAward(layout, awardLnearLayoutsEducational);

                EditText title = awardLayout.findViewById(R.id.awrdTitle);
                Spinner spinner = awardLayout.findViewById(R.id.awrdMnth);
                EditText awrdYear = awardLayout.findViewById(R.id.awrdYear);

                title.setText(awardDetails.getTitle());
                awrdYear.setText(awardDetails.getYear());

                for (int i = 0; i < spinnerItems.length; i++) {
                    if (spinnerItems[i].equals(awardDetails.getMonth())) {
                        // The loop runs to the end, but month names are unique, so at most one
                        // index matches; false skips the selection animation.
                        spinner.setSelection(i, false);
                    }
                }

            }

        }

        college.setText(collegeName);
        degree.setText(field);
        PGyearSY.setText(startYear);
        PGyearEY.setText(endYear);

        // Only the exact string "yes" checks the yes button; any other stored value, "no"
        // included, checks no.
        if (awarded.equals("yes")) {
            yes.setChecked(true);
        } else {
            no.setChecked(true);
        }

        for (int i = 0; i < spinnerItems.length; i++) {
            if (spinnerItems[i].equals(startMonth)) {
                this.startMonth.setSelection(i, false);
            }
        }

        for (int i = 0; i < spinnerItems.length; i++) {
            if (spinnerItems[i].equals(endMonth)) {
                this.endMonth.setSelection(i, false);
            }
        }

        // Tags are re-added in stored order, which is the order getTags returned at save time.
        for (int i = 0; i < subjectsArrayList.size(); i++) {
            mTagSubjectLayout.addTag(subjectsArrayList.get(i));
        }

    }

    /**
     * Compresses bitmap to JPEG at quality 100, then Base64-encodes it with the DEFAULT flag,
     * which wraps lines; returns "" when no image has been cropped yet.
     */
    public String getStringImage() {
        String encodedImage = "";
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }

        return encodedImage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only crop results are handled here; other request codes go to the superclass alone.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            TextView updatePic = findViewById(R.id.updatePic);
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Log.e("result uri", resultUri.toString());

                try {
                    // The cropped file is decoded into bitmap and uploaded at once; the label and
                    // view button change as soon as the upload starts, before the server answers.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    upload.performClick();
                    browse.setText("Change");
                    findViewById(R.id.view).setVisibility(View.VISIBLE);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Inflates one award row, gives its month spinner the shared adapter, records the row in the
     * given list and appends it to the container. It returns the row so setInitialData can fill
     * it. Because the row is inflated with a null parent, its root layout params come from the
     * addView defaults.
     */
    public LinearLayout addAward(LinearLayout layout, ArrayList<LinearLayout> awardLnearLayouts) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //inflate new LinearLayout
        LinearLayout myLinearLayout = (LinearLayout) LayoutInflater.from(EducationalDetailsActivity.this).inflate(R.layout.add_awards, null);

        //set adapter on the new spinner
        Spinner spinner = myLinearLayout.findViewById(R.id.awrdMnth);
        spinner.setAdapter(spinnerArrayAdapter);

        //add new LinearLayout to ArrayList
        awardLnearLayouts.add(myLinearLayout);

        //add new LinearLayout into the container
        layout.addView(myLinearLayout);

        return myLinearLayout;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like back; true is returned for every item, so no other menu handling
        // runs.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Runs every check before deciding, so all error messages appear at once; flag collects
     * failures, and the request is built only if flag stays false. The award checks compare
     * against ugStartYear, and subjects and awards are rebuilt into the fields that getParams
     * reads later.
     */
    public void savePhdDetiails() {
        String user_id = Utility.getUserId(activity);

        final TextView startError = findViewById(R.id.startError);
        final TextView endError = findViewById(R.id.endError);
        ugCollegeName = college.getText().toString().trim();
        field = degree.getText().toString().trim();
        // The selected text is read as is, so the placeholder "Month" stays a literal string for
        // the checks below.
        ugStartmonth = startMonth.getSelectedItem().toString().trim();
        ugEndMonthe = endMonth.getSelectedItem().toString().trim();

        int ugEndYear = 0;
        int ugStartYear = 0;
        // Empty year boxes become 0, which the checks treat as missing. The end year is parsed
        // first, so a non-numeric end year throws before the start year is read and both stay 0;
        // e.g. end "20x5" with start "2015" reports a missing year for both dates.
        try {
            String s = PGyearEY.getText().toString().trim();
            if (s.equals(""))
                s = "0";
            ugEndYear = Integer.parseInt(s);
            s = PGyearSY.getText().toString().trim();
            if (s.equals(""))
                s = "0";
            ugStartYear = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean flag = false;

        if (ugCollegeName.isEmpty()) {
            findViewById(R.id.collegeNameError).setVisibility(View.VISIBLE);
            flag = true;
        } else {
            findViewById(R.id.collegeNameError).setVisibility(View.GONE);
        }

        if (field.isEmpty()) {
            findViewById(R.id.fieldError).setVisibility(View.VISIBLE);
            flag = true;
        } else {
            findViewById(R.id.fieldError).setVisibility(View.GONE);
        }

        // At least one subject tag is required.
        if (mTagSubjectLayout.getTags().isEmpty()) {
            findViewById(R.id.subjectsError).setVisibility(View.VISIBLE);
            flag = true;
        } else {
            findViewById(R.id.subjectsError).setVisibility(View.GONE);
        }


        // Start-date checks report a missing month or year before the 1900 to 2100 range; e.g.
        // June with 1850 gives "*Invalid start year".
        if ((ugStartYear == 0) && (ugStartmonth.equals("Month"))) {
            startError.setText("*Month and year");
            startError.setVisibility(View.VISIBLE);
            flag = true;
        } else if (ugStartmonth.equals("Month")) {

            startError.setText("*Month");
            startError.setVisibility(View.VISIBLE);
            flag = true;
        } else if (ugStartYear == 0) {
            flag = true;
            startError.setText("*Year");
            startError.setVisibility(View.VISIBLE);
        } else if ((ugStartYear > 2100) || (ugStartYear < 1900)) {
            flag = true;
            startError.setText("*Invalid start year");
            startError.setVisibility(View.VISIBLE);
        } else {
            startError.setVisibility(View.GONE);
        }


        // The end date gets the same checks plus ordering: with a start of 2015, an end year of
        // 2012 gives "*Invalid end year". Equal years pass here, and month order is left to the
        // date-range check below.
        if ((ugEndYear == 0) && (ugEndMonthe.equals("Month"))) {
            endError.setText("*Month and year");
            endError.setVisibility(View.VISIBLE);
            flag = true;
        } else if (ugEndMonthe.equals("Month")) {

            endError.setText("*Month");
            endError.setVisibility(View.VISIBLE);
            flag = true;
        } else if (ugEndYear == 0) {
            flag = true;
            endError.setText("*Year");
            endError.setVisibility(View.VISIBLE);
        } else if ((ugEndYear > 2100) || (ugEndYear < 1900)) {
            flag = true;
            endError.setText("*Invalid end year");
            endError.setVisibility(View.VISIBLE);
        } else if (!(ugEndYear >= ugStartYear)) {
            flag = true;
            endError.setText("*Invalid end year");
            endError.setVisibility(View.VISIBLE);
        } else {

            endError.setVisibility(View.GONE);

        }


        // One of the two radio buttons must be checked; with neither checked, awarded keeps its
        // earlier value, but flag is set, so that value is not sent.
        if (yes.isChecked()) {
            awarded = "yes";
            findViewById(R.id.awardedError).setVisibility(View.GONE);
        } else if (no.isChecked()) {
            awarded = "no";
            findViewById(R.id.awardedError).setVisibility(View.GONE);
        } else {
            flag = true;
            findViewById(R.id.awardedError).setVisibility(View.VISIBLE);
        }


        JSONArray awardsArray = new JSONArray();
        for (LinearLayout ln : awardLnearLayoutsEducational) {

            JSONObject jsonObject = new JSONObject();
            String pgtitle = "";
            String pgMonth = "";
            pgtitle = ((EditText) ln.findViewById(R.id.awrdTitle)).getText().toString().trim();
            pgMonth = ((Spinner) ln.findViewById(R.id.awrdMnth)).getSelectedItem().toString().trim();

            TextView error = ln.findViewById(R.id.arwdError);

            try {
                String pgYear = ((EditText) ln.findViewById(R.id.awrdYear)).getText().toString().trim();
                if (pgYear.equals(""))
                    pgYear = "0";
                strYear = Integer.parseInt(pgYear);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The row's title error view is also stored in the titleError field; the local title
            // is what the checks below use.
            TextView title = titleError = ln.findViewById(R.id.titleError);

            // A row left fully blank (empty title, "Month" and year 0) counts as unused: its
            // errors are hidden and it is not added to awardsArray.
            if(pgtitle.trim().isEmpty() && pgMonth.equals("Month") && strYear == 0){
                error.setVisibility(View.GONE);
                title.setVisibility(View.GONE);

            }else {
                if (pgtitle.trim().isEmpty()) {
                    flag = true;
                    title.setVisibility(View.VISIBLE);
                    title.setText("*Title");
                } else {
                    title.setVisibility(View.GONE);
                }


                if (pgMonth.equals("Month") && strYear == 0) {
                    flag = true;
                    error.setText("*Month and Year");
                    error.setVisibility(View.VISIBLE);

                } else if (pgMonth.equals("Month")) {
                    flag = true;
                    error.setText("*Month");
                    error.setVisibility(View.VISIBLE);
                } else if (strYear == 0) {
                    flag = true;
                    error.setText("*Year");
                    error.setVisibility(View.VISIBLE);
                } else if(strYear < ugStartYear){
                    flag = true;
                    error.setText("*Invalid award year");
                    error.setVisibility(View.VISIBLE);
                }else if (!(strYear > 2100) && !(strYear < 1900)) {

                    error.setVisibility(View.GONE);

                } else {
                    flag = true;
                    error.setText("*Invalid Year");
                    error.setVisibility(View.VISIBLE);

                }



                // flag covers every check so far, earlier fields and rows included, so rows are
                // serialized only while the whole form is still valid. Each entry looks like
                // {"title":"...","month":"May","year":2018}, with the year as a number.
                if (!flag) {
                    try {
                        jsonObject.put("title", pgtitle);
                        jsonObject.put("month", pgMonth);
                        jsonObject.put("year", strYear);
                        awardsArray.put(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Blank rows add nothing, so a form without real awards sends "[]".
        awards = awardsArray.toString();
        Log.e("awards", awards);

        JSONArray subsjectArray = new JSONArray();
        // Each tag becomes an object with a "subject" key; e.g. tags Physics and Optics give
        // [{"subject":"Physics"},{"subject":"Optics"}].
        for (String s : mTagSubjectLayout.getTags()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("subject", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            subsjectArray.put(jsonObject);
        }

        subjects = subsjectArray.toString();


        Log.e("subjects", subjects);

        // Produces strings like "June 2015". With "Month" in either string, parsing throws a
        // ParseException that is only logged; that case has already set flag above.
        String startdate = ugStartmonth + " " + ugStartYear;
        String enddate = ugEndMonthe + " " + ugEndYear;

        //Calculating the months b/w the dates


        SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);

        try {
            Date date1 = formatter.parse(startdate);
            Date date2 = formatter.parse(enddate);

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String sDate1 = sdf.format(date1);
            String sDate2 = sdf.format(date2);
            int months = Utility.monthsBetweenDates(date1, date2);
            int years = months / 12;

            // The decrement makes a count below 1 (an end before the start) negative, so the range
            // is reported invalid.
            months--;

            if (months < 0) {
                endError.setText("Invaid Date Range");
                endError.setVisibility(View.VISIBLE);
                flag = true;
            } else if (endError.getText().toString().equals("Invaid Date Range")) {
                // Hides only this check's message, not an end-date error shown above.
                endError.setVisibility(View.GONE);
            }


        } catch (ParseException e1) {
            e1.printStackTrace();
        }



        // Any failed check stops here, after every message is shown and before the progress dialog
        // appears.
        if (flag)
            return;


        final ProgressDialog progressDialog = new ProgressDialogCustom(activity);
        progressDialog.show();

        // These copies exist because the anonymous listener and getParams can only capture
        // effectively final locals, and the year locals are reassigned while parsing.
        int finalUgStartYear = ugStartYear;
        int finalUgEndYear = ugEndYear;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.mentor-desk.example/api/counsellor/co_doctrate_details.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("phd_response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            boolean flag = jsonObject.optBoolean("status", false);
                            String message = jsonObject.optString("msg");

                            // On success the shared DoctorateDetails is overwritten from the
                            // current form so the next visit prefills from it; then RESULT_OK is
                            // set and back navigation closes the screen.
                            if (flag) {

                                doctorateDetails = DoctorateDetails.getInstance();
                                doctorateDetails.setCollageName(ugCollegeName);
                                doctorateDetails.setField(field);
                                doctorateDetails.setCertificate(profilePic);
                                doctorateDetails.setPhdAwarded(awarded);
                                doctorateDetails.setStartMonth(ugStartmonth);
                                doctorateDetails.setStartYear(String.valueOf(finalUgStartYear));
                                doctorateDetails.setEndMonth(ugEndMonthe);
                                doctorateDetails.setEndYear(String.valueOf(finalUgEndYear));
                                doctorateDetails.setSubjects((ArrayList<String>) mTagSubjectLayout.getTags());

                                ArrayList<AwardDetails> list = new ArrayList<>();

                                // Unlike awardsArray, this list takes every row as typed, blank
                                // rows and raw year text included; setInitialData later skips rows
                                // with empty titles.
                                for (LinearLayout ln : awardLnearLayoutsEducational) {
                                    String pgtitle = ((EditText) ln.findViewById(R.id.awrdTitle)).getText().toString().trim();
                                    String pgMonth = ((Spinner) ln.findViewById(R.id.awrdMnth)).getSelectedItem().toString().trim();
                                    String pgYear = ((EditText) ln.findViewById(R.id.awrdYear)).getText().toString().trim();

                                    list.add(new AwardDetails(pgtitle, pgMonth, pgYear));

                                }


                                doctorateDetails.setAwardDetailsArrayList(list);


                                setResult(Activity.RESULT_OK);
                                onBackPressed();
                            } else {
                                // A false status leaves the form and the stored details unchanged,
                                // so the user can retry.
                                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
                                Log.e(api + "phd_response", "error");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
                Log.e(api + "phd_error", VoleyErrorHelper.getMessage(error, activity));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read when Volley sends the request, after validation passed. subjects and awards
                // are the JSON strings built earlier in this call, and certificate is profilePic,
                // empty when nothing was uploaded or prefilled.
                HashMap<String, String> params = new HashMap<>();
                try {
                    params.put("user_id", user_id);
                    params.put("collage_name", ugCollegeName);
                    params.put("field_of_phd", field);
                    params.put("subjects", subjects);
                    params.put("phd_awarded", awarded);
                    params.put("certificate", profilePic);
                    params.put("start_month", ugStartmonth);
                    params.put("start_year", String.valueOf(finalUgStartYear));
                    params.put("end_month", ugEndMonthe);
                    params.put("end_year", String.valueOf(finalUgEndYear));
                    params.put("awards", awards);
                    Log.e("phd_request", params.toString());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called with this activity and "idle" on each resume; paired with the null, empty-string
        // call in onPause, the two bracket the time the screen is in the foreground.
        Utility.handleOnlineStatus(this,"idle");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.handleOnlineStatus(null,"");
    }


}
