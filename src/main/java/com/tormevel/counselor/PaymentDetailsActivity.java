/*
 * On create, posts the user id as a JSON body to fetch the stored bank details and copies each
 * response value into its EditText. The save button sends the trimmed field values plus the user
 * id through StatusPost, then shows a toast and closes the screen.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the counsellor's bank details: prefilled from the server, saved back to it.
 */
public class PaymentDetailsActivity extends AppCompatActivity {

    /**
     * KEYS and FIELDS are parallel arrays: index i pairs a server key with the EditText that shows
     * it. Both arrays must keep the same length and order.
     */
    private static final String[] KEYS = {"bank", "account_number", "ifci", "flat_number", "street_name", "aadhaar", "pan"};
    private static final int[] FIELDS = {R.id.bankField, R.id.accountNumberField, R.id.ifscField, R.id.flatNumberField,
            R.id.streetNameField, R.id.aadhaarField, R.id.panField};
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);

        JSONObject body = new JSONObject();
        try {
            body.put("user_id", Utility.getUserId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString fills a field with an empty string when its key is missing from the response.
        // If the request fails, only a toast appears and the fields keep whatever they hold.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://app.counsel-portal.example/api/counsellor/get_bank_details.php", body,
                response -> {
                    for (int i = 0; i < KEYS.length; i++) {
                        ((EditText) findViewById(FIELDS[i])).setText(response.optString(KEYS[i]));
                    }
                },
                error -> Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show());
        VolleySingleton.getInstance(this).addToRequestQueue(request);

        findViewById(R.id.saveBankDetails).setOnClickListener(view -> save());
    }

    private void save() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", Utility.getUserId(activity));
        // Example: index 1 sends the trimmed text of accountNumberField under "account_number".
        for (int i = 0; i < KEYS.length; i++) {
            params.put(KEYS[i], ((EditText) findViewById(FIELDS[i])).getText().toString().trim());
        }
        StatusPost.send(activity, "https://app.counsel-portal.example/api/counsellor/update_bank_details.php", params, response -> {
            Toast.makeText(activity, "Bank details saved", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
