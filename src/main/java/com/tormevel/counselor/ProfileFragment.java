/*
 * Shows the signed-in user's profile and keeps it current from two sources. Personal details come
 * straight from values stored through Utility. Bio, professional link and bank details come from
 * three POST requests sent through the shared Volley queue, each filling its own TextViews when
 * the reply arrives. onCreateView binds the views, wires the section toggles and starts all four
 * loads. onActivityResult runs the same four loads again after any editor activity returns.
 */
package com.tormevel.counselor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen with three collapsible sections: personal, professional and bank details. At most
 * one section is open at a time. Each section's data is loaded when the view is created, and again
 * when one of its editors closes.
 */
public class ProfileFragment extends Fragment {

    public static final String TAG = "ProfileFragment";
    ImageView editPd,editLinkedin,editBd;
    TextView emailid;
    TextView  contact, userAge, linkedIn, bankName, accNumber, ifsc, flatNumber, streetName, aadhaar, pan,profile_bio,expertise,yearsOfExperience;

    /**
     * One request code is shared by all three editors, so onActivityResult cannot tell which
     * editor returned and reloads every section.
     */
    private static final int ABOUT_UPDATE = 1;

    /**
     * Holds the inflated layout so getPersonalDetails can look up its views after onCreateView
     * returns; it must be set before that method runs, or the lookups fail.
     */
    View view;



    public ProfileFragment() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);

        editPd = view.findViewById(R.id.editPD);
        editLinkedin = view.findViewById(R.id.editLinkedin);
        editBd = view.findViewById(R.id.editBD);
        linkedIn = view.findViewById(R.id.linkdin_profile);
        bankName = view.findViewById(R.id.bankName);
        accNumber = view.findViewById(R.id.accNumber);
        ifsc = view.findViewById(R.id.ifsc);
        flatNumber = view.findViewById(R.id.flatNumber);
        streetName = view.findViewById(R.id.streetName);
        aadhaar = view.findViewById(R.id.aadhaar);
        pan = view.findViewById(R.id.pan);
        profile_bio = view.findViewById(R.id.profile_bio);
        expertise = view.findViewById(R.id.expertise);
        yearsOfExperience = view.findViewById(R.id.yearsOfExperience);

        View personalDetailsLayout = view.findViewById(R.id.PersonalDetailsLayout);
        View ProfessionalDetailsLayout = view.findViewById(R.id.professionalDetailsLayout);
        View EducationalDetailsLayout = view.findViewById(R.id.educationalDetailsLayout);
        View BankDetailsLayout = view.findViewById(R.id.bankDetailsLayout);

        // Each header toggles its own section and forces the other layouts to GONE, which keeps at
        // most one open. The educational layout is hidden by all three listeners and opened by
        // none.
        view.findViewById(R.id.SeePersonalDetails).setOnClickListener(view -> {
            if (personalDetailsLayout.getVisibility() == View.VISIBLE) {
                personalDetailsLayout.setVisibility(View.GONE);
            } else {
                personalDetailsLayout.setVisibility(View.VISIBLE);
            }
            ProfessionalDetailsLayout.setVisibility(View.GONE);
            EducationalDetailsLayout.setVisibility(View.GONE);
            BankDetailsLayout.setVisibility(View.GONE);
        });
        view.findViewById(R.id.seeLinkedin).setOnClickListener(view -> {
            if (ProfessionalDetailsLayout.getVisibility() == View.VISIBLE) {
                ProfessionalDetailsLayout.setVisibility(View.GONE);
            } else {
                ProfessionalDetailsLayout.setVisibility(View.VISIBLE);
            }

            personalDetailsLayout.setVisibility(View.GONE);
            EducationalDetailsLayout.setVisibility(View.GONE);
            BankDetailsLayout.setVisibility(View.GONE);
        });
        view.findViewById(R.id.seeBankDetails).setOnClickListener(view -> {
            if (BankDetailsLayout.getVisibility() == View.VISIBLE) {
                BankDetailsLayout.setVisibility(View.GONE);
            } else {
                BankDetailsLayout.setVisibility(View.VISIBLE);
            }

            personalDetailsLayout.setVisibility(View.GONE);
            ProfessionalDetailsLayout.setVisibility(View.GONE);
            EducationalDetailsLayout.setVisibility(View.GONE);
        });

        // Simulates a tap on the professional header, so that section toggles and the others are
        // hidden; from a hidden start this leaves the professional section open on first display.
        view.findViewById(R.id.seeLinkedin).performClick();
        // getPersonalDetails fills its views at once from stored values. The other three only
        // queue requests, so their views stay as inflated until the replies arrive, which may be
        // in any order.
        getPersonalDetails();
        getLinkedin();
        getBankDetails();
        getBio();

        // Only the personal-details editor receives the "val" extra. All three editors report back
        // through onActivityResult with ABOUT_UPDATE.
        editPd.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ProfileDetails.class);
            intent.putExtra("val", "editProfile");
            startActivityForResult(intent, ABOUT_UPDATE);
        });
        editLinkedin.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ProfessionalDetails.class);
            startActivityForResult(intent, ABOUT_UPDATE);
        });
        editBd.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PaymentDetailsActivity.class);
            startActivityForResult(intent, ABOUT_UPDATE);
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked, so the sections reload whether the editor saved or
        // was cancelled.
        if (requestCode == ABOUT_UPDATE) {
            getPersonalDetails();
            getBio();
            getLinkedin();
            getBankDetails();
        }
    }

    /**
     * Posts the stored user id as "id" and fills bio, expertise and experience from one reply. If
     * the put fails, the stack trace is printed and the request is still sent with an empty body.
     */
    private void getBio() {
        String userid = Utility.getUserId(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String URL = "https://app.counsel-portal.example/api/main/get_email.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, URL, jsonObject,
                response -> {
                    // optString gives an empty string for a missing key, so absent fields show as
                    // blank or as the bare label, for example "Expertise: ".
                    profile_bio.setText(response.optString("profile_bio"));
                    String exp = "Expertise: "+response.optString("expertise");
                    expertise.setText(exp);

                    // A missing or non-numeric value counts as 0. Values below 2 get the singular
                    // "year", so 0 and 1 read "year" and 2 reads "years".
                    if(response.optInt("yearsOfExperience") < 2){
                          String years = "Experience: "+response.optString("yearsOfExperience")+" year";
                          yearsOfExperience.setText(years);
                    }else{
                        // optString repeats the raw value, so a reply of 5 reads "Experience: 5
                        // years".
                        String years = "Experience: "+response.optString("yearsOfExperience")+" years";
                        yearsOfExperience.setText(years);
                    }

                },
                error -> {
                    // The reply can come after the fragment has left its activity.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    public void getPersonalDetails() {
        // Reads only locally stored values; no network call happens here. requireNonNull makes the
        // method throw if the fragment has no activity.
        String email = Utility.getUserEmail(Objects.requireNonNull(getActivity()));
        String mobile = Utility.getUserMobile(getActivity());
        String dob = Utility.getUserDOB(getActivity());
        String city = Utility.getUserCity(getActivity());

        // These three views are looked up on every call through the stored view field rather than
        // once in onCreateView.
        emailid = view.findViewById(R.id.userEmailId);
        contact = view.findViewById(R.id.contact);
        userAge = view.findViewById(R.id.age);

        // The contact line is shown only for a non-empty mobile number, which gets a fixed prefix.
        // Otherwise it is hidden.
        if (!mobile.isEmpty() && contact != null) {
            contact.setVisibility(View.VISIBLE);
            contact.setText("+91" + mobile);
        } else
            contact.setVisibility(View.GONE);
        emailid.setText(email);
        // Requires dob in the YYYY-MM-DD shape: year from characters 0 to 3, month from 5 and 6,
        // day from 8 and 9. A shorter string throws StringIndexOutOfBoundsException and non-digits
        // throw NumberFormatException.
        int year = Integer.parseInt(dob.substring(0, 4));
        int month = Integer.parseInt(dob.substring(5, 7));
        int day = Integer.parseInt(dob.substring(8, 10));
        String age = getAge(year, month, day);
        String gender = Utility.getUserGender(getActivity());
        // An age of "34" with gender "Male" and city "X" reads "34 Years, Male from X".
        String ages = age + " Years" + ", " + gender + " from " + city;
        userAge.setText(ages);
    }

    /**
     * Takes a 1-based month and returns the age in whole years as a string. Both calendars start
     * at the current instant, and only year, month and day are compared, so the time of day has no
     * effect.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // month is 1-based here, Calendar months are 0-based
        dob.set(year, month - 1, day);
        // Year difference first, for example 34. The check below lowers it to 33 when the birthday
        // is still ahead this year.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Subtracts one when this year's birthday has not happened yet, comparing month and then
        // day. For a birthday on 21 August, today being 1 March gives year difference minus one.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Integer.toString(age);
    }

    /**
     * Posts the stored UAC value as "uc" and shows the "linkdin_profile" field of the reply. A
     * missing field leaves the text blank.
     */
    private void getLinkedin() {

        String uac = Utility.getUserUAC(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uc", uac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String URL = "https://app.counsel-portal.example/api/counsellor/get_linkedin.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, URL, jsonObject,
                response -> linkedIn.setText(response.optString("linkdin_profile")),
                error -> {
                    // The reply can come after the fragment has left its activity.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Posts the stored user id as "user_id" and fills the seven bank and identity fields from one
     * reply. Each missing key sets its view to an empty string.
     */
    private void getBankDetails() {
        String uid = Utility.getUserId(Objects.requireNonNull(getActivity()));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String URL = "https://app.counsel-portal.example/api/counsellor/get_bank_details.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, URL, jsonObject,
                response -> {
                    bankName.setText(response.optString("bank"));
                    accNumber.setText(response.optString("account_number"));
                    ifsc.setText(response.optString("ifci"));
                    flatNumber.setText(response.optString("flat_number"));
                    streetName.setText(response.optString("street_name"));
                    aadhaar.setText(response.optString("aadhaar"));
                    pan.setText(response.optString("pan"));
                },
                error -> {
                    // The reply can come after the fragment has left its activity.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        // Queued like the other two requests. Replies and errors arrive later on the main thread,
        // after this method has returned.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }
}
