/*
 * Fragment for the counsellor's dashboard card. Once its view is created, it shows the user's
 * first name from Utility and wires a button that opens the CounsellorDashboard activity. It also
 * starts two Volley POST requests through VolleySingleton: one for the coin balance keyed by user
 * id, and one for the profile picture keyed by uac. Their callbacks write into the view fields
 * kept on this fragment.
 */
package com.tormevel.counselor.CounsellorDashboard.Model;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.counselor.CounsellorDashboard.CounsellorDashboard;
import com.tormevel.counselor.R;
import com.tormevel.counselor.Utility;
import com.tormevel.counselor.VolleySingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Counsellor_dashboard_frag extends Fragment {
    public static final String TAG = "Counsellor Dashboard ";
    /**
     * Kept as a field because the asynchronous profile-image callback loads into it after
     * onViewCreated returns.
     */
    private CircleImageView userProfileImage;
    /**
     * Assigned in onViewCreated before getCoins runs, because the coins response writes into it.
     */
    private TextView tvcoins;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_counsellor_dashboard_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        TextView tvName = view.findViewById(R.id.name);

        userProfileImage = view.findViewById(R.id.userProfileImage);

        // requireNonNull throws if the fragment has no activity. In onViewCreated the fragment is
        // attached, so it has one.
        tvName.setText(Utility.getUserFirstName(Objects.requireNonNull(getActivity())));

        Button show_btn = view.findViewById(R.id.show_details_bt);
        show_btn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CounsellorDashboard.class);
            startActivity(intent);
        });

        tvcoins = view.findViewById(R.id.mycoin);
        getCoins();

        JSONObject json = new JSONObject();
        try {
            // The request body is a single JSON object {"uac": ...} carrying the stored user uac.
            json.put("uac",Utility.getUserUAC(getActivity()));
            JsonObjectRequest profile_image_request = new JsonObjectRequest(Request.Method.POST,
                    "https://app.counsel-portal.example/api/counsellor/get_profile_image.php", json, response -> {


                // The profile_pic value from the response is appended to a fixed directory URL to
                // form the image address.
                String profile_url = "https://app.counsel-portal.example/api/user_dir/" + response.optString("profile_pic");
                // The default profile drawable is shown while Glide loads the picture.
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_profile);

                // The callback can arrive after the fragment has left its activity, so the picture
                // is loaded only while it is still attached.
                if (isAdded()) {
                    Glide.with(getActivity()).applyDefaultRequestOptions(requestOptions).load(profile_url).into(userProfileImage);
                }


            }, error -> {

                // Shows Volley's error message, which may be null for some failures, while the
                // fragment is still attached.
                if (isAdded()) {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });
            // The request runs asynchronously on the shared queue. The response and error lambdas
            // run later, which is why they check isAdded.
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(profile_image_request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts {"id": user id} and writes the response's "coins" value as text into tvcoins. Errors
     * are only logged. It relies on tvcoins having been assigned first.
     */
    public void getCoins() {
        JSONObject param = new JSONObject();
        try {
            param.put("id", Utility.getUserId(getActivity()));
            JsonObjectRequest coins_request = new JsonObjectRequest(Request.Method.POST, "https://app.counsel-portal.example/api/counsellor/get_coins.php", param,response -> tvcoins.setText(response.optString("coins")), error -> Log.e("error",error.toString()));
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(coins_request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
