/*
 * Posts the user id under the key "id" as a JSON body and shows the response's coins value in a
 * TextView. If the request fails, it shows a toast with the error message instead.
 */
package com.tormevel.counselor;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the counsellor's coin balance.
 */
public class RedeemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        TextView coins = findViewById(R.id.coins);
        JSONObject param = new JSONObject();
        try {
            // With a non-null literal key and a string value, put does not throw here, so the
            // catch only logs.
            param.put("id", Utility.getUserId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString gives an empty string when coins is missing, so the text then reads "Your
        // coins: ".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.counsel-portal.example/api/counsellor/get_coins.php", param,
                response -> coins.setText("Your coins: " + response.optString("coins")),
                error -> Toast.makeText(this, VoleyErrorHelper.getMessage(error, this), Toast.LENGTH_LONG).show());
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }
}
