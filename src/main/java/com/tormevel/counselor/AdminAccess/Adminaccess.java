/*
 * Builds the admin menu fragment, whose tiles open the video list, online counsellors and UAC
 * screens as separate activities. The onboarding tile opens a dialog that collects an email and a
 * UAC. On submit, it checks that both are non-empty and POSTs them to the onboarding endpoint. A
 * progress dialog covers the request. The onboarding dialog closes only when the server reports
 * success while the fragment is still attached. Otherwise the dialog stays open so the values can
 * be corrected and sent again.
 */
package com.tormevel.counselor.AdminAccess;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.tormevel.counselor.ProgressDialogCustom;
import com.tormevel.counselor.R;
import com.tormevel.counselor.VoleyErrorHelper;
import com.tormevel.counselor.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Adminaccess extends Fragment {
    /**
     * Root of the inflated layout, returned from onCreateView. The click lambdas reuse the name
     * view for their own parameter.
     */
    private View view;

    /**
     * The framework re-creates fragments through this no-argument constructor after configuration
     * changes or process restarts.
     */
    public Adminaccess() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_admin_access, container, false);
        // Each menu tile starts its activity with the host activity as the Intent context.
        view.findViewById(R.id.iv_video).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), AdminVideoAccess.class);
            startActivity(intent);
        });
        view.findViewById(R.id.Counsellorlivestatus).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), OnlineCounsellors.class);
            startActivity(intent);
        });
        view.findViewById(R.id.uac_card_view).setOnClickListener(view -> startActivity(new Intent(getActivity(), ShowUACActivity.class)));
        view.findViewById(R.id.requested_to_become_counsellor_card_view).setOnClickListener(view -> {

        });
        // The dialog layout is inflated with a null parent because AlertDialog supplies its own
        // container once setView is called.
        view.findViewById(R.id.onboarding).setOnClickListener(view -> {
            View dialogView = getActivity().getLayoutInflater()
                    .inflate(R.layout.dialog_onboard_counsellor, null);

            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setView(dialogView);
            dialog.show();

            TextView emailonboard = dialogView.findViewById(R.id.emailonboard);
            TextView uaconboard = dialogView.findViewById(R.id.uaconboard);
            Button btnsubmit = dialogView.findViewById(R.id.submitOnboard);

            // Field values are read on every tap, so editing and resubmitting sends the latest
            // text.
            btnsubmit.setOnClickListener(v -> {

                String email = emailonboard.getText().toString().trim();
                String uac = uaconboard.getText().toString().trim();

                // Because of the trim, input made only of whitespace counts as empty and no
                // request is sent.
                if (email.length() == 0 || uac.length() == 0) {
                    Toast.makeText(getActivity(), "Please fill all fields.", Toast.LENGTH_LONG).show();
                } else {

                    // Dismissed in both the response and error callbacks, so it never outlives the
                    // request.
                    final ProgressDialog progressDialog = new ProgressDialogCustom(getActivity(), "Sending query...");
                    progressDialog.show();
                    StringRequest sr = new StringRequest(Request.Method.POST, "https://app.counselportal.example/api/counsellor/onboard_counsellor",
                            response -> {
                                progressDialog.dismiss();
                                Log.e("counsellor_response", response);
                                try {
                                    JSONObject mainObject = new JSONObject(response);
                                    // Success needs "status" to be true. If the fragment has been
                                    // detached by then, neither the dialog dismissal nor the toast
                                    // happens.
                                    if (mainObject.optBoolean("status", false)) {
                                        if (isAdded()) {
                                            dialog.dismiss();
                                            Toast.makeText(getActivity(), "Counsellor Onboard Successfully", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // Shows the reply's "msg", or a generic text without one.
                                        Toast.makeText(getActivity(), mainObject.optString("msg", "Something went wrong."), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not JSON is only logged here, with no toast,
                                    // and the onboarding dialog stays open.
                                    e.printStackTrace();
                                }
                            },
                            error -> {
                                progressDialog.dismiss();
                                // Network and HTTP failures show VoleyErrorHelper's message, and
                                // the onboarding dialog stays open for a retry.
                                Toast.makeText(getActivity(), VoleyErrorHelper.getMessage(error, getActivity()), Toast.LENGTH_LONG).show();

                            }) {

                        @Override
                        protected Map<String, String> getParams() {
                            // Sent as form fields, using the trimmed email and uac captured when
                            // submit was tapped.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("email", email);
                            params.put("uac", uac);
                            Log.e("request", params.toString());
                            return params;
                        }
                    };
                    VolleySingleton.getInstance(getActivity()).addToRequestQueue(sr);
                }
            });
        });
        return view;
    }
}
