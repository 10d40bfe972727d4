/*
 * Either logs the counsellor in or hands the typed details to ProfileDetails for sign-up, carrying
 * along the UAC this screen was started with. Both buttons first check that neither field is
 * blank. A successful login stores the returned profile through Utility, records the UAC, opens
 * RegisterationProfileActivity and finishes this screen, so Back does not return to it.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with email and password after the UAC check, or go on to sign up with them.
 */
public class loginPage extends AppCompatActivity {

    private EditText emailEditText, passwordEditText;
    private String uac;
    /**
     * Lets the lambdas below name this Activity for intents, requests and stored settings.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);
        uac = getIntent().getStringExtra("UAC");
        emailEditText = findViewById(R.id.loginEmail);
        passwordEditText = findViewById(R.id.loginPassword);

        findViewById(R.id.loginButton).setOnClickListener(view -> {
            if (fieldsFilled()) {
                login();
            }
        });
        findViewById(R.id.signUpButton).setOnClickListener(view -> {
            if (fieldsFilled()) {
                Intent intent = new Intent(activity, ProfileDetails.class);
                intent.putExtra("val", "signUp");
                intent.putExtra("UAC", uac);
                intent.putExtra("email", emailEditText.getText().toString().trim());
                intent.putExtra("password", passwordEditText.getText().toString());
                intent.putExtra("gender", "");
                startActivity(intent);
            }
        });
    }

    /**
     * Checks every field instead of stopping at the first blank one, so both can show their
     * Required error at once. Text made only of spaces counts as blank.
     */
    private boolean fieldsFilled() {
        boolean filled = true;
        for (EditText field : new EditText[]{emailEditText, passwordEditText}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError("Required");
                filled = false;
            }
        }
        return filled;
    }

    private void login() {
        Map<String, String> params = new HashMap<>();
        params.put("email", emailEditText.getText().toString().trim());
        // The password is sent untrimmed while the email is trimmed, so spaces around a password
        // are kept as typed.
        params.put("password", passwordEditText.getText().toString());
        StatusPost.send(activity, Utility.URL + "login.php", params, jsonObject -> {
            // The reply must carry a data object. Each profile field is copied into Utility's
            // stored settings through its own setter.
            JSONObject data = jsonObject.optJSONObject("data");
            Utility.setUserId(activity, data.optString("id"));
            Utility.setUserFirstName(activity, data.optString("first_name"));
            Utility.setUserLasstName(activity, data.optString("last_name"));
            Utility.setUserEmail(activity, data.optString("email"));
            Utility.setUserPic(activity, data.optString("profile_pic"));
            Utility.setUserDOB(activity, data.optString("dob"));
            Utility.setUserGender(activity, data.optString("gender"));
            Utility.setUserCity(activity, data.optString("city"));
            Utility.setUserMobile(activity, data.optString("mobile"));
            Utility.setUserAboutDetails(activity, data.optString("about"));
            Utility.setUserEducation(activity, data.optString("student_education_level"));
            // student_education_level holds JSON array text. For
            // [{"expertLevel":"School"},{"expertLevel":"College"}] the list becomes School,
            // College. Text that will not parse leaves the list empty without stopping the login.
            ArrayList<String> levels = new ArrayList<>();
            try {
                JSONArray levelArray = new JSONArray(data.optString("student_education_level"));
                for (int i = 0; i < levelArray.length(); i++) {
                    levels.add(levelArray.optJSONObject(i).optString("expertLevel"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new CounsellingExpertiseDetails(levels);
            // Only the exact string 1 marks the account activated; any other value, including a
            // missing one, stores false.
            Utility.setUserActivated(activity, data.optString("activated").equals("1"));
            Utility.setUserUAC(activity, uac);
            startActivity(new Intent(activity, RegisterationProfileActivity.class));
            finish();
        });
    }
}
