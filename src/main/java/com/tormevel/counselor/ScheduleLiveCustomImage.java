/*
 * Lets the user crop a square image and uploads it as a new picture, then records the picture path
 * the server returns through Utility. onCreate starts the cropper at once, and its result comes
 * back in onActivityResult. That method loads the cropped bitmap and queues a Volley POST whose
 * params are built by getStringImage when the request is sent. A matching success reply stores the
 * new picture and closes the screen; other replies only show a toast and leave it open.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleLiveCustomImage extends AppCompatActivity {
    /**
     * Holds this activity so the Volley lambdas and the anonymous request subclass can use it as a
     * Context.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_live_custom_image);
        // The fixed 1:1 aspect ratio forces a square crop, and the cropper reports back to
        // onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(ScheduleLiveCustomImage.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("_____A", "A");
        Log.i("_____A", "A" + requestCode);


        // Other request codes are ignored. Inside this branch, a result code that is neither
        // RESULT_OK nor the cropper's error code, such as a cancel, takes no action and leaves
        // this activity showing its layout.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                Log.e("result uri",resultUri.toString());

                try {


                    // Reads the cropped file back as a full bitmap; an IOException here skips the
                    // upload, shows a toast and finishes.
                    final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                    Log.i("IMAGEINSTRING",getStringImage(bitmap));


                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            "https://app.example/api/counsellor/update_profile_pic.php", response -> {
                        Log.e("update_pic_response", response);

                        try {
                            //create json object of response string
                            JSONObject mainObj = new JSONObject(response);
                            Boolean success = mainObj.optBoolean("status", false);
                            String msg = mainObj.optString("msg");

                            // Both the status flag and this exact message text must match; a true
                            // status with any other msg takes the failure branch.
                            if (success && msg.equals("Profic pic updated successfully")) {

                                String profile_pic = mainObj.optString("profile_pic");
                                Log.i("new_IMAGE", profile_pic);
                                // The server-returned picture path is saved, and the screen closes
                                // only after the upload has succeeded.
                                Utility.setLiveScheduleNotificationImage(activity, profile_pic);

                                finish();


                            }else {
                                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
                                Log.e("register_response", "error");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    }, error -> {
                        Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
                        Log.e("registration_error", VoleyErrorHelper.getMessage(error, activity));
                    }) {

                        // Volley calls getParams when it builds the request body, so the captured
                        // bitmap is encoded at send time, not when the request object is created.
                        @Override
                        protected Map<String,String> getParams(){
                            Map<String,String> params = new HashMap<String, String>();
                            try {

                                String image = getStringImage(bitmap);
                                Log.e("#image" , ""+image);

                                params.put("profile_pic" , image);
                                String user_id = Utility.getUserId(activity);
                                params.put("user_id" , user_id);
                                Log.e("update_pic_request" , params.toString());



                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            return params;
                        }
                    };

                    VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
                    finish();
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and Base64-encodes the bytes; a null bitmap
     * yields the empty string. Base64.DEFAULT inserts line breaks, and these are sent as part of
     * the form value.
     */
    public String getStringImage(Bitmap bmp) {

        String encodedImage = "";
        if (bmp != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }
        return encodedImage;
    }

}
