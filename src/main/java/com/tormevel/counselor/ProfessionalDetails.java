/*
 * Lets a counsellor view and edit the professional part of their profile. onCreate fetches the
 * LinkedIn link by user code, and the years, expertise, YouTube link, bio and three picture names
 * by user id, filling the form as each Volley response arrives. Each save button posts one field
 * through its own update method, or leaves the screen if that field is empty. Each of the three
 * pictures goes browse first, then upload: the picked file is decoded, previewed and stored as
 * Base64 in a field that the matching upload method later sends.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.paperdb.Paper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalDetails extends AppCompatActivity {

    public static final String TAG = "ProfileDetails";
    EditText linkedinInput;
    EditText bio, yearsInput, youtubeInput;
    /**
     * Refilled from the form each time a save runs and read only within that save, so they carry
     * no state from one save to the next.
     */
    String id, yearsValue, bioText, youtubeUrl;
    String userUac = "", linkedinUrl = "";
    RadioGroup expertise;
    RadioButton checkedExpertise,
            class9,
            class10,
            class11,
            class12,
            graduates,
            postGraduates,
            workingProfessional;
    ImageView profile_bio_pic1, profile_bio_pic2, profile_bio_pic3;
    Button p1Browse, p1Upload,
            p2Browse, p2Upload,
            p3Browse, p3Upload;

    /**
     * Last bitmap decoded for each picture slot, kept after it has been shown and encoded.
     */
    Bitmap p1Bitmap, p2Bitmap, p3Bitmap;
    /**
     * Base64 JPEG payloads written by the encodeBitmap methods and read by the upload methods.
     * Each stays null until a picture has been picked for its slot.
     */
    String encodeP1Image, encodeP2Image, encodeP3Image;
    String expertiseLabel;
    int expertiseCheckedId;
    private final Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Paper.init(activity);

        linkedinInput = findViewById(R.id.linkedin);
        bio = findViewById(R.id.bio);
        yearsInput = findViewById(R.id.yearsOfExperience);

        expertise = findViewById(R.id.expertise);
        class9 = findViewById(R.id.class9);
        class10 = findViewById(R.id.class10);
        class11 = findViewById(R.id.class11);
        class12 = findViewById(R.id.class12);
        graduates = findViewById(R.id.graduates);
        postGraduates = findViewById(R.id.postGraduates);
        workingProfessional = findViewById(R.id.workingProfessional);

        youtubeInput = findViewById(R.id.youtube);

        profile_bio_pic1 = findViewById(R.id.profile_bio_pic1);
        profile_bio_pic2 = findViewById(R.id.profile_bio_pic2);
        profile_bio_pic3 = findViewById(R.id.profile_bio_pic3);

        p1Browse = findViewById(R.id.p1Browse);
        p1Upload = findViewById(R.id.p1Upload);
        p2Browse = findViewById(R.id.p2Browse);
        p2Upload = findViewById(R.id.p2Upload);
        p3Browse = findViewById(R.id.p3Browse);
        p3Upload = findViewById(R.id.p3Upload);

        View cancel = findViewById(R.id.cancel);
        // Both cancel buttons just leave the screen.
        cancel.setOnClickListener(v -> onBackPressed());

        View cancelB = findViewById(R.id.cancelB);
        cancelB.setOnClickListener(v -> onBackPressed());

        View save = findViewById(R.id.save);
        // Each save button is wired to one field: save for LinkedIn, saveB for bio, saveY for
        // years, saveE for expertise and saveYou for YouTube.
        save.setOnClickListener(v -> updateLink());

        View saveB = findViewById(R.id.saveB);
        saveB.setOnClickListener(v -> updateBio());

        View saveY = findViewById(R.id.saveY);
        saveY.setOnClickListener(v -> updateYears());

        View saveE = findViewById(R.id.saveE);
        saveE.setOnClickListener(v -> updateExpertise());

        View saveYou = findViewById(R.id.saveYou);
        saveYou.setOnClickListener(v -> updateYoutube());

        // Two lookups go out together. The LinkedIn link is keyed by the user code "uc" and every
        // other field by the user id. Either response may arrive first, since they fill different
        // views.
        String uc = Utility.getUserUAC(this);
        JSONObject uObj = new JSONObject();
        String profileId = Utility.getUserId(this);
        JSONObject pObj = new JSONObject();

        try {
            uObj.put("uc", uc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest uRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.mentorhub.example/api/counsellor/get_linkedin.php", uObj, response -> {

            // optString returns an empty string for a missing key, so a missing link leaves the
            // field empty rather than showing null.
            linkedinInput.setText(response.optString("linkdin_profile"));
        }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show());

        VolleySingleton.getInstance(this).addToRequestQueue(uRequest);

        try {
            pObj.put("id", profileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest pRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.mentorhub.example/api/main/get_email.php", pObj, response -> {

            yearsInput.setText(response.optString("yearsOfExperience"));

            // The labels must match the radio button texts exactly, because updateExpertise sends
            // the checked button's text back as the value. An unknown or empty value leaves every
            // button unchecked.
            switch (response.optString("expertise")) {
                case "Class 9":
                    class9.setChecked(true);
                    break;
                case "Class 10":
                    class10.setChecked(true);
                    break;
                case "Class 11":
                    class11.setChecked(true);
                    break;
                case "Class 12":
                    class12.setChecked(true);
                    break;
                case "Graduates":
                    graduates.setChecked(true);
                    break;
                case "Post Graduates":
                    postGraduates.setChecked(true);
                    break;
                case "Working Professional":
                    workingProfessional.setChecked(true);
                    break;
            }

            youtubeInput.setText(response.optString("youtube"));
            bio.setText(response.optString("profile_bio"));

            // Each stored file name is appended to a fixed folder URL. With no stored name, the
            // URL ends at the folder itself.
            String imgUrl1 = "https://app.mentorhub.example/api/counsellor/profile/" + response.optString("profile_bio_pic1");
            String imgUrl2 = "https://app.mentorhub.example/api/counsellor/profile/" + response.optString("profile_bio_pic2");
            String imgUrl3 = "https://app.mentorhub.example/api/counsellor/profile/" + response.optString("profile_bio_pic3");

            // The default profile drawable shows while each picture loads. As no error drawable is
            // set, Glide also shows it if a load fails.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.default_profile);

            Glide.with(this).applyDefaultRequestOptions(options).load(imgUrl1).into(profile_bio_pic1);
            Glide.with(this).applyDefaultRequestOptions(options).load(imgUrl2).into(profile_bio_pic2);
            Glide.with(this).applyDefaultRequestOptions(options).load(imgUrl3).into(profile_bio_pic3);
        }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show());

        VolleySingleton.getInstance(this).addToRequestQueue(pRequest);

        p1Browse.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser accepts any file type. Request codes 3, 4 and 5 tell onActivityResult
            // which of the three slots a pick belongs to.
            startActivityForResult(Intent.createChooser(intent, "Browse"), 3);
        });

        p2Browse.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Browse"), 4);
        });

        p3Browse.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Browse"), 5);
        });

        p1Upload.setOnClickListener(v -> {
            // An upload sends whatever payload the last good pick for that slot left behind;
            // picking alone uploads nothing.
            uploadP1Image();
        });

        p2Upload.setOnClickListener(v -> {
            uploadP2Image();
        });

        p3Upload.setOnClickListener(v -> {
            uploadP3Image();
        });

    }

    /**
     * Posts the user id with the slot-1 payload under key profile_bio_pic1. org.json drops a key
     * whose value is null, so with no picture picked the body holds only the id. On any success
     * response a fixed toast appears, whatever the body says.
     */
    private void uploadP1Image() {

        JSONObject pObj = new JSONObject();

        try {
            pObj.put("id", Utility.getUserId(activity));
            pObj.put("profile_bio_pic1", encodeP1Image);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest pRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.mentorhub.example/api/counsellor/save_p1_image.php", pObj, response -> {

            Toast.makeText(this, "Upload Successful", Toast.LENGTH_SHORT).show();

        }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show());

        VolleySingleton.getInstance(this).addToRequestQueue(pRequest);
    }

    /**
     * Same flow as uploadP1Image for slot 2, with key profile_bio_pic2 and its own endpoint.
     */
    private void uploadP2Image() {

        JSONObject pObj = new JSONObject();

        try {
            pObj.put("id", Utility.getUserId(activity));
            pObj.put("profile_bio_pic2", encodeP2Image);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest pRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.mentorhub.example/api/counsellor/save_p2_image.php", pObj, response -> {

            Toast.makeText(this, "Upload Successful", Toast.LENGTH_SHORT).show();

        }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show());

        VolleySingleton.getInstance(this).addToRequestQueue(pRequest);
    }

    /**
     * Same flow as uploadP1Image for slot 3, with key profile_bio_pic3 and its own endpoint.
     */
    private void uploadP3Image() {

        JSONObject pObj = new JSONObject();

        try {
            pObj.put("id", Utility.getUserId(activity));
            pObj.put("profile_bio_pic3", encodeP3Image);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest pRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.mentorhub.example/api/counsellor/save_p3_image.php", pObj, response -> {

            Toast.makeText(this, "Upload Successful", Toast.LENGTH_SHORT).show();

        }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show());

        VolleySingleton.getInstance(this).addToRequestQueue(pRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For a successful pick, the chosen Uri is opened, decoded, shown in the slot's ImageView
        // and encoded. If the file is not an image, decodeStream returns null, the preview is
        // cleared, and encoding then throws; the catch shows "Something went wrong." and the slot
        // keeps its earlier payload. A cancelled pick changes nothing.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Uri uri = data.getData();

            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                p1Bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                profile_bio_pic1.setImageBitmap(p1Bitmap);
                encodeBitmapP1Image(p1Bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }

        // Slot 2, same steps as slot 1.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            Uri uri = data.getData();

            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                p2Bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                profile_bio_pic2.setImageBitmap(p2Bitmap);
                encodeBitmapP2Image(p2Bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }

        // Slot 3, same steps as slot 1.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            Uri uri = data.getData();

            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                p3Bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                profile_bio_pic3.setImageBitmap(p3Bitmap);
                encodeBitmapP3Image(p3Bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }

        // Every result is also passed to the superclass, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and Base64-encodes the bytes into
     * encodeP1Image. Base64.DEFAULT inserts line breaks into the string, so the payload contains
     * newline characters.
     */
    private void encodeBitmapP1Image(Bitmap b) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        encodeP1Image = Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Same encoding as encodeBitmapP1Image, stored in encodeP2Image.
     */
    private void encodeBitmapP2Image(Bitmap b) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        encodeP2Image = Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Same encoding as encodeBitmapP1Image, stored in encodeP3Image.
     */
    private void encodeBitmapP3Image(Bitmap b) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        encodeP3Image = Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Sends the user id and the YouTube field text, then toasts the server's "message" field. If
     * the field is empty, nothing is sent and the screen closes instead, so any other unsaved
     * edits on the form are lost too.
     */
    private void updateYoutube() {
        id = Utility.getUserId(activity);

        if (youtubeInput.getText().toString().isEmpty()) {
            Toast.makeText(activity, "You did not enter anything", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            // The text is read only after the empty check, so the request never carries an empty
            // link.
            youtubeUrl = youtubeInput.getText().toString();

            JSONObject jsonBodyObj = new JSONObject();
            try {
                jsonBodyObj.put("id", id);
                jsonBodyObj.put("youtube", youtubeUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://app.mentorhub.example/api/counsellor/add_youtube.php", jsonBodyObj, response -> {

                Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();

            }, error -> Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show());

            VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
        }
    }

    /**
     * Sends the text of the checked radio button as the expertise value, so the label the server
     * stores is exactly what the button shows, for example "Post Graduates".
     */
    private void updateExpertise() {
        id = Utility.getUserId(activity);

        // With no button selected the id is -1: nothing is sent, as with an empty text field.
        expertiseCheckedId = expertise.getCheckedRadioButtonId();
        if (expertiseCheckedId == -1) {
            Toast.makeText(activity, "You did not enter anything", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        // The checked id comes from a button in the expertise group, so findViewById locates it in
        // this layout.
        checkedExpertise = findViewById(expertiseCheckedId);
        expertiseLabel = checkedExpertise.getText().toString();

        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("id", id);
            jsonBodyObj.put("expertise", expertiseLabel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.mentorhub.example/api/counsellor/add_exp.php", jsonBodyObj, response -> {

            Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();

        }, error -> Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show());

        VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
    }

    /**
     * Years are sent as the raw field text, not parsed, so an entry of 5 goes out as the string
     * "5". An empty field closes the screen instead of sending.
     */
    private void updateYears() {
        id = Utility.getUserId(activity);

        if (yearsInput.getText().toString().isEmpty()) {
            Toast.makeText(activity, "You did not enter anything", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            yearsValue = yearsInput.getText().toString();

            JSONObject jsonBodyObj = new JSONObject();
            try {
                jsonBodyObj.put("id", id);
                jsonBodyObj.put("yearsOfExperience", yearsValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://app.mentorhub.example/api/counsellor/add_yoe.php", jsonBodyObj, response -> {

                Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();

            }, error -> Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show());

            VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
        }
    }

    /**
     * Unlike the other savers, this is keyed by the user code "uc". It writes linkdin_profile, the
     * same key the initial load reads back.
     */
    private void updateLink() {
        userUac = Utility.getUserUAC(activity);

        if (linkedinInput.getText().toString().isEmpty()) {
            Toast.makeText(activity, "You did not enter anything", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            linkedinUrl = linkedinInput.getText().toString();

            JSONObject jsonBodyObj = new JSONObject();
            try {
                jsonBodyObj.put("uc", userUac);
                jsonBodyObj.put("linkdin_profile", linkedinUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://app.mentorhub.example/api/counsellor/add_linkedin.php", jsonBodyObj, response -> {

                Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();

            }, error -> Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show());

            VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
        }
    }

    /**
     * Sends the whole bio text under profile_bio, the key the initial load fills the bio from. An
     * empty bio closes the screen instead of sending.
     */
    private void updateBio() {
        id = Utility.getUserId(activity);

        if (bio.getText().toString().isEmpty()) {
            Toast.makeText(activity, "You did not enter anything", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            bioText = bio.getText().toString();

            JSONObject jsonBodyObj = new JSONObject();
            try {
                jsonBodyObj.put("id", id);
                jsonBodyObj.put("profile_bio", bioText);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://app.mentorhub.example/api/counsellor/add_bio.php", jsonBodyObj, response -> {

                Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();

            }, error -> Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show());

            VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the Up arrow acts, yet every selection is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "idle" is set on each resume and cleared with a null context and an empty status on each
        // pause.
        Utility.handleOnlineStatus(this, "idle");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.handleOnlineStatus(null, "");
    }
}
