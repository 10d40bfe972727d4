/*
 * Shows a counsellor profile form and sends it to the server, either to sign up a new account or
 * to update an existing profile. onCreate picks the mode from the "val" intent extra. With
 * "editProfile", editProfile fills the form from values stored through Utility, loads
 * education-level checkboxes, and wires the button to validation and then updateUser. With any
 * other value, the form is filled from intent extras and the button runs submit and then
 * registerUser. A date-of-birth TextWatcher masks typing as dd/MM/yyyy, and a location button
 * turns one GPS fix into a city name. A picked image can be Base64-encoded and uploaded. Fields
 * such as firstName, dob, gender, city and the checked list carry form values from validation into
 * the request builders.
 */
package com.tormevel.counselor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDetails extends AppCompatActivity implements LocationListener {
    public static final String TAG = "ProfileDetails";
    private EditText firstNameEditText, lastNameEditText, dobEditText, cityEditTex;
    /**
     * Form values shared between validation (submit or the edit-mode click handler) and the
     * request builders registerUser and updateUser. dob is rewritten from dd/MM/yyyy to yyyy-MM-dd
     * before it is sent.
     */
    private String firstName, lastName, dob, gender, city, email, profilePic, password;
    /**
     * Read from Utility in editProfile and again in updateUser, and sent as user_id in the update
     * request.
     */
    private String userID1;
    /**
     * Filled only in edit mode, from the phone and about fields, and sent by updateUser.
     */
    private String phoneNumber ,aboutDetails;
    private EditText mobileNumber;
    private RadioButton maleRB, femaleRB, otherRB;
    private RadioGroup genderRG;
    private CircleImageView circleImageView;
    private ProgressDialogCustom progressDialogCustom;
    Bitmap eBitmap;
    /**
     * browse opens the file chooser. save is made visible once an image has been picked and
     * uploads the encoded image.
     */
    TextView browse, save;
    private Bitmap bitmap;
    /**
     * Base64 JPEG of the last picked image. It stays an empty string until onActivityResult
     * encodes a picture, and the save button uploads whatever it holds at click time.
     */
    String encodeEImage = "";
    /**
     * Context used for dialogs, toasts and requests, including inside lambdas where this would not
     * name the activity.
     */
    private Activity activity = ProfileDetails.this;
    private ProgressDialog progressBar;
    String source_login = "";

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the location
     * permission prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
    /**
     * Assigned only inside the fetch-location click handler. fetchLocation and onLocationChanged
     * are reached only after that click, so they can use it.
     */
    private LocationManager locationManager;
    private String provider;

    private String id, uacString;
    private boolean imageUpdated = false;
    /**
     * Singleton taken in onCreate. displayCheckBox reads its saved level list to pre-tick matching
     * boxes.
     */
    CounsellingExpertiseDetails counsellingExpertiseDetails;
    /**
     * levels holds level names from the server in display order. checked holds the names of
     * currently ticked boxes in tick order, and buildExpertLevel turns it into JSON.
     */
    ArrayList<String> levels, checked;
    /**
     * JSON array string built from checked by buildExpertLevel, for example [{"expertLevel":"A"}].
     * It stays "[]" until first built.
     */
    String expertLevel = "[]";
    private String studentEducation;
    String source = "";
    String from = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        // requireNonNull throws at once if the theme provides no action bar, rather than failing
        // later on the up-arrow call.
        final ActionBar bar = Objects.requireNonNull(getSupportActionBar());
        bar.setDisplayHomeAsUpEnabled(true);
        counsellingExpertiseDetails = CounsellingExpertiseDetails.getInstance();
        Intent intent = getIntent();

        // Get the fields by id
        circleImageView = findViewById(R.id.profileImage);
        firstNameEditText = findViewById(R.id.firstName);
        lastNameEditText = findViewById(R.id.lastName);
        dobEditText = findViewById(R.id.dob);
        cityEditTex = findViewById(R.id.city);
        maleRB = findViewById(R.id.maleRB);
        femaleRB = findViewById(R.id.femaleRB);
        otherRB = findViewById(R.id.otherRB);
        genderRG = findViewById(R.id.genderRG);
        browse = findViewById(R.id.updatePic);
        save = findViewById(R.id.savePic);
        checked = new ArrayList<>();
        // Setting data
        try {
            // If the "val" extra is absent, getStringExtra returns null and equals throws. The
            // catch below logs it, and neither branch runs, so the create button gets no listener.
            if ((getIntent().getStringExtra("val")).equals("editProfile")) {

                // In edit mode the same button is only relabelled here. Its click listener is
                // installed inside editProfile.
                final Button button = findViewById(R.id.createUserButton);
                button.setText("Submit");

                editProfile();

            } else {

                // Sign-up mode takes every starting value from intent extras. id and UAC identify
                // the pending account, and the password is only forwarded in the sign-up body.
                id = intent.getStringExtra("id");
                uacString = intent.getStringExtra("UAC");
                firstName = intent.getStringExtra("firstName");
                lastName = intent.getStringExtra("lastName");
                email = intent.getStringExtra("email");
                gender = intent.getStringExtra("gender");
                profilePic = intent.getStringExtra("profilePic");
                source = intent.getStringExtra("source");
                // This password is just for using for signing up
                password = intent.getStringExtra("password");

                firstNameEditText.setText(firstName);
                firstNameEditText.setText(firstName);
                lastNameEditText.setText(lastName);
                // Gender extras are compared in lower case, while submit writes capitalised
                // values. Any other non-empty value ticks Other, and an empty one clears the
                // group. A null gender throws, and the catch below then skips installing the
                // button listener.
                if (gender.equals("male"))
                    maleRB.setChecked(true);
                else if (gender.equals("female"))
                    femaleRB.setChecked(true);
                else if (gender.length() > 0) {
                    otherRB.setChecked(true);
                } else genderRG.clearCheck();

                // In sign-up mode the button runs submit, which validates the form and calls
                // registerUser only when every check passes.
                findViewById(R.id.createUserButton).setOnClickListener(view -> {
                    submit();
                    Log.e("submit", "onCreate: button clicked");
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate: error -> ", e);
        }



        // Masks the date field as dd/MM/yyyy while typing. Digits are kept, missing positions are
        // padded from the DDMMYYYY template, and once eight digits exist the month, year and day
        // are clamped to real values.
        TextWatcher tw = new TextWatcher() {
            // Last text this watcher wrote. setText below fires onTextChanged again, and comparing
            // against current stops that second call from reformatting.
            private String current = "";
            private String ddmmyyyy = "DDMMYYYY";
            private Calendar cal = Calendar.getInstance();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // Keeps only digits. For example, "12/0" becomes "120".
                    String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
                    String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                    int cl = clean.length();
                    // Cursor position is one past the digit count, plus one for each slash already
                    // passed. With 3 digits the loop runs once, giving 4: "12/0|M/YYYY". With 5
                    // digits it runs twice, giving 7: "12/05/2|YYY".
                    int sel = cl;
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }
                    //Fix for pressing delete next to a forward slash
                    if (clean.equals(cleanC)) sel--;

                    // Pads from the template. "120" plus "DDMMYYYY".substring(3) gives "120MYYYY",
                    // which is shown as "12/0M/YYYY".
                    if (clean.length() < 8) {
                        clean = clean + ddmmyyyy.substring(clean.length());
                    } else {
                        //This part makes sure that when we finish entering numbers
                        //the date is correct, fixing it otherwise
                        int day = Integer.parseInt(clean.substring(0, 2));
                        // With eight digits, each part is parsed and clamped: month to 1..12, year
                        // to 1900..2100, and day to that month's length. For example, "31022013"
                        // gives month 2 in 2013 with 28 days, so the text becomes "28022013".
                        int mon = Integer.parseInt(clean.substring(2, 4));
                        int year = Integer.parseInt(clean.substring(4, 8));

                        if (mon < 1) {
                            mon = 1;
                        } else if (mon > 12) {
                            mon = 12;
                        }
                        cal.set(Calendar.MONTH, mon - 1);
                        if (year < 1900) {
                            year = 1900;
                        } else if (year > 2100) {
                            year = 2100;
                        }
                        cal.set(Calendar.YEAR, year);
                        // ^ first set year for the line below to work correctly
                        //with leap years - otherwise, date e.g. 29/02/2012
                        //would be automatically corrected to 28/02/2012

                        day = (day > cal.getActualMaximum(Calendar.DATE)) ? cal.getActualMaximum(Calendar.DATE) : day;
                        // The year is clamped to four digits, so "%02d" on it still yields exactly
                        // eight characters for the substrings below.
                        clean = String.format("%02d%02d%02d", day, mon, year);
                    }

                    clean = String.format("%s/%s/%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    // After clamping and padding, the cursor is kept between 0 and the formatted
                    // length so setSelection cannot go out of range.
                    sel = sel < 0 ? 0 : sel;
                    current = clean;
                    dobEditText.setText(current);
                    dobEditText.setSelection(sel < current.length() ? sel : current.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        dobEditText.addTextChangedListener(tw);

        // Checks location permission first. If the user declined before, a rationale dialog
        // precedes the request. The answer arrives in onRequestPermissionsResult, and an already
        // granted permission goes straight to fetchLocation.
        findViewById(R.id.fetchLocation).setOnClickListener(v -> {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Permission Required")
                            .setMessage("We need location permission to fetch your current city.")
                            .setPositiveButton("OK", (dialog, which) -> ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION))
                            .create().show();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                }

            } else {
                fetchLocation();
            }
        });

        // Runs in both modes. It asks the server for the current profile image by UAC, then Glide
        // loads the returned file name under the user directory path into the circle view, showing
        // the default drawable until it arrives.
        JSONObject body = new JSONObject();
        try {
            body.put("uac", Utility.getUserUAC(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest imageRequest = new JsonObjectRequest(Request.Method.POST, "https://app.counselhub.example/api/counsellor/get_profile_image.php", body, response -> {
            String profilePic = "https://app.counselhub.example/api/user_dir/" + response.optString("profile_pic");
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.default_profile);
            Glide.with(this).applyDefaultRequestOptions(requestOptions).load(profilePic).into(circleImageView);
        }, (error) -> {
            Toast.makeText(ProfileDetails.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        });
        VolleySingleton.getInstance(ProfileDetails.this).addToRequestQueue(imageRequest);
    }

    /**
     * Validates the sign-up form. Each check shows or hides its own error view, so every problem
     * is shown at once. Valid names, city and gender are stored through Utility even when another
     * field fails. registerUser runs only when nothing failed.
     */
    private void submit() {
        Log.d("createUserButton", "clicked");


        firstName = firstNameEditText.getText().toString().trim();
        lastName = lastNameEditText.getText().toString().trim();
        dob = dobEditText.getText().toString().trim();
        buildExpertLevel();

        // Removes template letters left by the mask, so an unfinished date such as "12/0M/YYYY"
        // becomes "12/0/". Its length of 5 then fails the check below.
        dob = dob.replace("Y", "").replace("M", "").replace("D", "");

        boolean errorFound = false;
        if (dob.length() < 10) {
            errorFound = true;
            findViewById(R.id.dobError).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dobError).setVisibility(View.GONE);
        }

        // Converts the displayed date to the server format, for example "28/02/2013" to
        // "2013-02-28". If parsing fails, dob keeps the stripped text.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            dob = inputFormat.format(outputFormat.parse(dob));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        city = cityEditTex.getText().toString().trim();

        if (firstName.length() == 0) {
            errorFound = true;
            findViewById(R.id.firstNameError).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.firstNameError).setVisibility(View.GONE);
            Utility.setUserFirstName(this, firstName);
        }

        if (lastName.length() == 0) {
            errorFound = true;
            findViewById(R.id.lastNameError).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lastNameError).setVisibility(View.GONE);
            Utility.setUserLasstName(this, lastName);
        }

        if (city.length() == 0) {
            errorFound = true;
            findViewById(R.id.cityError).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cityError).setVisibility(View.GONE);
            Utility.setUserCity(this, city);
        }


        // Gender is stored and sent capitalised. editProfile compares against these same
        // capitalised strings when refilling the form.
        if (maleRB.isChecked()) {
            gender = "Male";
            Utility.setUserGender(this, "Male");
        } else if (femaleRB.isChecked()) {
            gender = "Female";
            Utility.setUserGender(this, "Female");
        } else if (otherRB.isChecked()) {
            gender = "Other";
            Utility.setUserGender(this, "Other");
        } else {
            Toast.makeText(activity, "Please choose your gender first", Toast.LENGTH_LONG).show();
            errorFound = true;
        }

        if (errorFound) {
            return;
        }

        registerUser();

    }


    /**
     * Turns each name in checked into an object with one key, for example ["A","B"] becomes
     * [{"expertLevel":"A"},{"expertLevel":"B"}]. An empty list yields "[]". The result replaces
     * expertLevel each time.
     */
    private void buildExpertLevel() {
        JSONArray jsonArray= new JSONArray() ;
        Log.e("checkedList", checked.toString() );
        for( String a : checked){
            JSONObject obj = new JSONObject();
            try {
                obj.put("expertLevel", a);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(obj);
        }
        expertLevel = jsonArray.toString();
        Log.e("Expert level list", expertLevel );
    }

    /**
     * If GPS is off, a dialog offers the system location settings and nothing else happens.
     * Otherwise a progress dialog is shown, one GPS update is requested for onLocationChanged, and
     * a timeout check is posted.
     */
    private void fetchLocation() {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity).create();
            alertDialog.setTitle("Enable Location");
            alertDialog.setMessage("Please enable GPS from settings.");
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cencel", (dialogInterface, i) -> {
            });
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Settings", (dialogInterface, i) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
            alertDialog.show();

        } else {

            progressDialogCustom = new ProgressDialogCustom(activity, "Fetching Location...").showIt();
            // Passing a null Looper delivers the single update on the calling thread's looper,
            // here the main thread, so onLocationChanged can touch views directly.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);

            // After 40 seconds, a progress dialog that is still showing means no fix arrived. It
            // is dismissed, and Retry starts fetchLocation over. If a fix came first,
            // onLocationChanged already dismissed the dialog and this check does nothing.
            new Handler().postDelayed(() -> {
                if (progressDialogCustom != null) {
                    if (progressDialogCustom.isShowing()) {
                        progressDialogCustom.dismiss();
                        new AlertDialog.Builder(activity)
                                .setMessage("Unable to fetch location")
                                .setPositiveButton("Retry", (dialog, which) -> fetchLocation())
                                .setNegativeButton("Cancel", (dialog, which) -> {
                                })
                                .show();
                    }
                }
            }, 40 * 1000);
        }


    }

    /**
     * Dismisses the progress dialog, which also turns the pending timeout into a no-op, and stops
     * updates. It then reverse-geocodes the fix to at most one address and puts that address's
     * locality into the city field. An empty result or any exception from the lookup only shows a
     * toast.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (progressDialogCustom != null) {
            if (progressDialogCustom.isShowing()) {
                progressDialogCustom.dismiss();
            }
        }
        locationManager.removeUpdates(this);

        Geocoder geocoder;
        List<Address> addresses;

        try {
            geocoder = new Geocoder(activity, Locale.getDefault());
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            if (addresses.size() > 0) {
                cityEditTex.setText(addresses.get(0).getLocality());
            } else {
                Toast.makeText(activity, "Unable to fetch city.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Unable to fetch city.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The status and provider callbacks are left empty because fetchLocation checks whether GPS is
     * enabled before requesting an update.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * Handles only the location request code. A cancelled prompt gives empty result arrays, which
     * falls into the failure toast. The permission is checked again before fetchLocation runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(ProfileDetails.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fetchLocation();
                } else {
                    Toast.makeText(activity, "Unable to get permission.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, "Unable to get permission.", Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Posts a JSON sign-up body built from the validated shared fields plus the email, UAC and
     * password taken from the intent. On a true status, it stores the returned id with email, dob
     * and UAC through Utility, opens RegisterationProfileActivity, and finishes so Back does not
     * return to this form.
     */
    private void registerUser() {
        final ProgressDialogCustom progressDialog = new ProgressDialogCustom(activity);
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("uac", uacString);
            jsonObject.put("password", password);
            jsonObject.put("first_name", firstName);
            jsonObject.put("last_name", lastName);
            jsonObject.put("dob", dob);
            jsonObject.put("gender", gender);
            jsonObject.put("city", city);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://app.counselhub.example/api/counsellor/sign_up.php",
                    jsonObject, response -> {
                progressDialog.dismiss();
                Toast.makeText(activity, response.optString("message"), Toast.LENGTH_LONG).show();
                // A refused sign-up (a taken email, say) keeps the form open with its message.
                if (!response.optBoolean("status", false)) {
                    return;
                }
                Utility.setUserId(activity, response.optString("id"));
                Utility.setUserEmail(activity, email);
                Utility.setUserDOB(activity, dob);
                Utility.setUserUAC(activity, uacString);
                startActivity(new Intent(activity, RegisterationProfileActivity.class));
                finish();
            }, error -> {
                // A network or server error only closes the progress dialog and shows a toast, so
                // the user can submit again.
                progressDialog.dismiss();
                Toast.makeText(activity, "Sign up Unsuccessful", Toast.LENGTH_SHORT).show();
            });
            VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the Base64 image string with the UAC and reports the outcome only by toast. Nothing in
     * Utility or the displayed image changes here.
     */
    private void uploadRImage(String eImageBytes, String uac) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("profile_pic", eImageBytes);
            jsonObject.put("uac",uac);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,  "https://app.counselhub.example/api/save_r_image.php",
                    jsonObject, response -> {
                Toast.makeText(activity, "Upload Successful", Toast.LENGTH_SHORT).show();
            }, error -> {
                Toast.makeText(activity, "Upload Unsuccessful", Toast.LENGTH_SHORT).show();
            });
            VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Request code 99 matches the chooser started by browse. The picked stream is decoded, shown
     * and encoded, and browse is swapped for save. If the stream does not decode to a bitmap, the
     * exception is only logged and encodeEImage keeps its previous value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;

        if (requestCode == 99 && resultCode == RESULT_OK) {
            uri = data.getData();
            try {
                browse.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
                InputStream ein = getContentResolver().openInputStream(uri);
                eBitmap = BitmapFactory.decodeStream(ein);
                ein.close();
                circleImageView.setImageBitmap(eBitmap);
                encodeBitmapEImage(eBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which inserts line breaks
     * into the output string.
     */
    private void encodeBitmapEImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        encodeEImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Fetches the list of education levels with an empty form body. levels is reset first so this
     * call starts a fresh list. On a true status, every returned level name is appended in order
     * and displayCheckBox builds the boxes once.
     */
    public void educationLevel(String from) {
        Log.e("calling", "api");
        levels = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                  "https://app.counselhub.example/api/counsellor/education_level.php",
                response -> {

                    Log.e("educationLevel_response", response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        boolean status = jsonObject.optBoolean("status", false);
                        String msg = jsonObject.optString("msg");

                        if (status) {
                            JSONArray dataJsonArray = jsonObject.optJSONArray("data");


                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);

                                String id = dataJsonObject.optString("id");
                                String level = dataJsonObject.optString("level");

                                levels.add(level);
                                Log.e("check onto", "checkbox?--1" );
                            }
                            Log.e("check onto", "checkbox?--2" );
                            displayCheckBox();
                        }
                        String education = Utility.getUserEducation(ProfileDetails.this);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
            Log.e("educationLevel" + "_error", "error");
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                Log.e("educationLevel" + "_request", params.toString());
                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Lays the level names out as a grid of checkboxes in layout1. The column count is the screen
     * width minus 16dp, divided by 100dp. For example, at density 2 a 720px-wide screen gives
     * (720-32)/200 = 3 columns, and 7 levels need 7/3 + 1 = 3 rows.
     */
    public void displayCheckBox() {
        Log.e("reached ", "here--2");
        LinearLayout ll = findViewById(R.id.layout1);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //check width and divide
        int width = (displayMetrics.widthPixels - getPx( 16 ));

        int divWith = getPx( 100 );
        int countCheck =  width/divWith;


        int rows = levels.size() / countCheck + (levels.size() % countCheck > 0 ? 1 : 0);
        int check = 0;

        Log.e("reached", "displayCheckBox: here--3");
        for (int i = 0; i < rows; i++) {
            LinearLayout rowLayout =new LinearLayout(activity);
            // A weight sum equal to the column count, with each box at width 0 and weight 1, gives
            // equal columns. The last row may hold fewer boxes and then leaves empty space.
            rowLayout.setWeightSum(countCheck);

            ll.addView(rowLayout);


            // check keeps running across rows as the index into levels, so every level is placed
            // exactly once and the inner loop stops when the list runs out.
            for (int j = 0; j < countCheck && check < levels.size(); j++, check++) {
                CheckBox checkBox = new CheckBox(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                checkBox.setLayoutParams(params);

                checkBox.setText(levels.get(check));
                checkBox.setGravity(Gravity.CENTER_VERTICAL);
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                rowLayout.addView(checkBox);
                Log.e("reached", "displayCheckBox: here--4");

                // Keeps checked in step with the boxes by label. The listener is set before the
                // pre-selection below, so a box ticked there also adds its name to checked.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        Log.e("reached", "displayCheckBox: "+checkBox.getText().toString());
                        checked.add(checkBox.getText().toString());
                        Log.e("reached", "displayCheckBox: "+checked.toString());
                    }
                    else {
                        checked.remove(checkBox.getText().toString());
                    }
                });

                // Pre-select levels already saved as the counsellor's expertise
                if(CounsellingExpertiseDetails.getCounsellingExpertiseDetails()!=null)
                {
                    // Ticks this box when its label exactly matches any saved level. This runs
                    // only when the static getter returns non-null, and it compares against the
                    // instance taken in onCreate.
                    for( String s:counsellingExpertiseDetails.getLevel())
                    {
                        Log.e("selected", s+" vs "+levels.get(check));
                        if(levels.get(check).equals(s))
                        {
                            checkBox.setChecked(true);
                            break;
                        }
                    }
                }
                Log.e("checked", String.valueOf(checked));

            }

        }
    }

    /**
     * Converts dp to whole pixels with the current display density, for example 100dp at density 2
     * gives 200. Fractions are truncated.
     */
    private int getPx(int dimensionDp) {
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dimensionDp, getResources().getDisplayMetrics() );
    }


    /**
     * Prepares edit mode. It shows the phone, about and picture controls, wires picking and
     * uploading, and fills the form from values stored through Utility. It then starts loading the
     * level checkboxes and replaces the create button's action with validation followed by
     * updateUser.
     */
    public void editProfile() {
        maleRB = findViewById(R.id.maleRB);
        femaleRB = findViewById(R.id.femaleRB);
        otherRB = findViewById(R.id.otherRB);
        mobileNumber=findViewById(R.id.phoneNumber);
        mobileNumber.setVisibility(View.VISIBLE);
        browse=findViewById(R.id.updatePic);
        EditText aboutDetail= findViewById(R.id.aboutDetails);
        browse.setVisibility(View.VISIBLE);
        userID1 = Utility.getUserId(activity);
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent i = new Intent();
                // Any file type can be chosen. The result comes back to onActivityResult under
                // request code 99.
                i.setType("*/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i,"Browse"),99);
            }
        });

        // Uploads whatever encodeEImage holds, which is the empty string if no image has been
        // picked yet.
        findViewById(R.id.savePic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadRImage(encodeEImage, Utility.getUserUAC(ProfileDetails.this));
            }
        });


        String userFirstName = Utility.getUserFirstName(activity);
        String userLastName = Utility.getUserLasstName(activity);
        String userDob = Utility.getUserDOB(activity);
        String userGender = Utility.getUserGender(activity);
        String userCity = Utility.getUserCity(activity);
        String userMobile = Utility.getUserMobile(activity);
        String userPic = Utility.getUserPic(activity);
        String aboutdetails= Utility.getUserAboutDetails(activity);

        aboutDetail.setText(aboutdetails);
        firstNameEditText.setText(userFirstName);
        lastNameEditText.setText(userLastName);
        // Stored dates are yyyy-MM-dd and are shown as dd/MM/yyyy, for example "1990-05-17"
        // becomes "17/05/1990". Because onCreate attaches the mask watcher only after editProfile
        // returns, this text is not reformatted by it.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            userDob = outputFormat.format(inputFormat.parse(userDob));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dobEditText.setText(userDob);
        cityEditTex.setText(userCity);
        mobileNumber.setText(userMobile);
        this.phoneNumber=mobileNumber.getText().toString();

        // Matches the capitalised values that submit and updateUser store. Any other non-empty
        // value ticks Other, and an empty one clears the group.
        if (userGender.equals("Male"))
            maleRB.setChecked(true);
        else if (userGender.equals("Female"))
            femaleRB.setChecked(true);
        else if (userGender.length() > 0) {
            otherRB.setChecked(true);
        } else genderRG.clearCheck();

        Log.e("image", userPic);

        // Loads the checkboxes asynchronously. Boxes pre-ticked from saved expertise also fill
        // checked before the user touches anything.
        educationLevel("profile_update");

        // Validates the edit form and then sends the update. Each check toggles its own error
        // view. The date passes through two conversions: "17/05/1990" becomes "1990-05-17", and an
        // unfinished "12/0M/YYYY" ends as "12/0/", which fails the length check.
        findViewById(R.id.createUserButton).setOnClickListener(view -> {
            Log.e("reached", "editProfile: here");
            Log.e("ProfileDetails", "editProfile: checked list-> "+checked.toString());
            boolean errorFound = false;
            try {
                firstName = firstNameEditText.getText().toString().trim();
                lastName = lastNameEditText.getText().toString().trim();
                dob = dobEditText.getText().toString().trim();
                phoneNumber = mobileNumber.getText().toString();
                aboutDetails= ((EditText)findViewById(R.id.aboutDetails)).getText().toString().trim();

            if (firstName.length() == 0) {
                errorFound = true;
                findViewById(R.id.firstNameError).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.firstNameError).setVisibility(View.GONE);
            }

            if (lastName.length() == 0) {
                errorFound = true;
                findViewById(R.id.lastNameError).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.lastNameError).setVisibility(View.GONE);
            }

            if (dob.length() == 0) {
                errorFound = true;
                findViewById(R.id.dobError).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dobError).setVisibility(View.GONE);
            }
            SimpleDateFormat inputFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat outputFormat2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            try {
                dob = inputFormat2.format(outputFormat2.parse(dob));
            } catch (ParseException e) {
                e.printStackTrace();
            }

                // The phone text is used untrimmed and must be exactly 10 characters of any kind.
                if (phoneNumber.length() != 10) {
                    errorFound = true;
                    findViewById(R.id.numberError).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.numberError).setVisibility(View.GONE);
                }


            dob = dob.replace("Y", "").replace("M", "").replace("D", "");



            if (dob.length() < 10) {
                errorFound = true;
                findViewById(R.id.dobError).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dobError).setVisibility(View.GONE);
            }

            SimpleDateFormat input1Format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat output1Format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            try {
                dob = input1Format.format(input1Format.parse(dob));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            city = cityEditTex.getText().toString().trim();

            if (firstName.length() == 0) {
                errorFound = true;
                findViewById(R.id.firstNameError).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.firstNameError).setVisibility(View.GONE);
            }

            if (lastName.length() == 0) {
                errorFound = true;
                findViewById(R.id.lastNameError).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.lastNameError).setVisibility(View.GONE);
            }

            if (dob.length() < 10) {
                errorFound = true;
                findViewById(R.id.dobError).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dobError).setVisibility(View.GONE);
            }

            if (city.length() == 0) {
                errorFound = true;
                findViewById(R.id.cityError).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.cityError).setVisibility(View.GONE);
            }

            if (maleRB.isChecked()) {
                gender = "Male";
            } else if (femaleRB.isChecked()) {
                gender = "Female";
            } else if (otherRB.isChecked()) {
                gender = "Other";
            } else {
                Toast.makeText(activity, "Please choose your gender first", Toast.LENGTH_LONG).show();
                errorFound = true;
            }
            }
            catch (Exception e){

                e.printStackTrace();
            }
            if (errorFound) {
                return;
            }
            // Rebuilds expertLevel just before sending, so the request carries the boxes ticked at
            // click time.
            buildExpertLevel();
            updateUser();
        });

    }






    /**
     * Sends the edited profile as form fields built in getParams. A missing stored id only shows a
     * toast, and the request is still queued.
     */
    private void updateUser() {


        userID1 = Utility.getUserId(activity);
        if (userID1 == null) {
            Toast.makeText(activity, "null id", Toast.LENGTH_LONG).show();
        }

        // ProgressDialogCustom is usable as a ProgressDialog here, so the same dialog is shown now
        // and dismissed in both callbacks.
        final ProgressDialog progressDialog = new ProgressDialogCustom(activity);

        progressDialog.show();


        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app.counselhub.example/api/counsellor/profile_update.php",
                response -> {
                    progressDialog.dismiss();
                    final String tag_string_req = "update_user";

                    Log.e(tag_string_req + "_response", response);

                    try {
                        final JSONObject jObj = new JSONObject(response);
                        boolean status = jObj.optBoolean("status", false);
                        String msg = jObj.optString("msg");

                        // Success requires a true status and one of three exact message texts. Any
                        // other response shows a generic toast and leaves the form open.
                        if (status && (msg.equals("Registration Successful") || msg.equals("Updation Successful")|| msg.equals("Profile field updated"))) {

                            // Stores the profile fields the server returns, except the mobile
                            // number, which comes from the submitted form. An "activated" value of
                            // "1" becomes true. Afterwards the screen closes with onBackPressed.
                            JSONObject dataJsonObject = jObj.optJSONObject("data");

                            String userId = dataJsonObject.optString("id");
                            String Email1 = dataJsonObject.optString("email");
                            String firstName1 = dataJsonObject.optString("first_name");
                            String lastName1 = dataJsonObject.optString("last_name");
                            String profilePic1 = dataJsonObject.optString("profile_pic");
                            String dob1 = dataJsonObject.optString("dob");
                            String eduLevel1 = dataJsonObject.optString("student_education_level");
                            String gender = dataJsonObject.optString("gender");
                            String city = dataJsonObject.optString("city");
                            String about= dataJsonObject.optString("about");
                            String isActivated = dataJsonObject.optString("activated");
                            boolean isActivatedBoolean = isActivated.equals("1");

                            Utility.setUserId(activity, userId);
                            Utility.setUserFirstName(activity, firstName1);
                            Utility.setUserLasstName(activity, lastName1);
                            Utility.setUserPic(activity, profilePic1);
                            Utility.setUserCity(activity, city);
                            Utility.setUserDOB(activity, dob1);
                            Utility.setUserEmail(activity, Email1);
                            Utility.setUserGender(activity, gender);
                            Utility.setUserMobile(activity,phoneNumber);
                            Utility.setUserAboutDetails(activity,about);
                            Utility.setUserEducation(activity, eduLevel1);
                            Utility.setUserActivated(activity, isActivatedBoolean);
                            new CounsellingExpertiseDetails(checked);
                            Log.e(TAG, "updateUser: level list -> "+new CounsellingExpertiseDetails(checked).getLevel());
                            Log.e(TAG, "updateUser: checked list -> "+checked.toString());


                            Toast.makeText(activity, "Profile updated", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        } else {
                            Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
                            Log.e(tag_string_req + "_response", "error");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            progressDialog.dismiss();

            Toast.makeText(activity,VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
            Log.e("update_user_error", VoleyErrorHelper.getMessage(error, activity));
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, after updateUser has
                // returned. It therefore reads the shared fields as they are at that moment.
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("first_name", firstName);
                    params.put("last_name", lastName);

                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    try {
                        // dob normally arrives here already as yyyy-MM-dd from the click handler.
                        // This conversion changes it only when it still parses as dd/MM/yyyy.
                        Date date = outputFormat.parse(dob);
                        dob = inputFormat.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    params.put("dob", dob);
                    params.put("gender", gender);
                    params.put("city", city);
                    // The education level field carries the JSON array string that
                    // buildExpertLevel produced from the ticked boxes.
                    params.put("student_education_level", expertLevel);
                    params.put("mobile_number",phoneNumber);
                    params.put("user_id", userID1);
                    params.put("about",aboutDetails);
                    Log.e("update_user_request", params.toString());
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                return params;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);

    }


    /**
     * The up arrow behaves like Back. Every menu item is reported as handled because the method
     * always returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Marks the online status "idle" through Utility while this screen is in front, and passes
     * null with an empty status when it leaves in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utility.handleOnlineStatus(this, "idle");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.handleOnlineStatus(null, "");
    }
}
