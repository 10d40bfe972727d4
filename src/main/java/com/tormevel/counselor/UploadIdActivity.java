/*
 * Lets the user crop a photo of an ID document, previews it, and uploads it to the server as
 * Base64 PNG text. The camera button starts the cropper. onActivityResult loads the cropped image
 * into idPhoto, and the confirm handler reads idPhoto, so until a crop has succeeded confirm only
 * shows a red prompt. While the POST is in flight the window ignores touches. A success reply
 * carrying the expected message sets a flag in the "CoinPrefs" preferences and replaces this
 * screen with RedeemActivity.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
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

public class UploadIdActivity extends AppCompatActivity {

    //use camera to open the id
    //click photo of document and submit


    private TextView idDetailsTv;
    private ImageView btnCamera;
    private Button btnConfirm;
    private ImageView previewIv;
    private ProgressBar progressBar;
    /**
     * Same object as this, kept as an Activity so it can be passed to the cropper, the toasts,
     * Utility.getUserId and the Volley singleton.
     */
    private Activity mContext;

    /**
     * Holds the last successfully cropped image. It stays null until then, which is the condition
     * onClick checks before uploading.
     */
    private Bitmap idPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_id);

        // Views must be bound before the setup methods attach listeners to btnCamera and
        // btnConfirm, or those methods would dereference null fields.
        initViews();
        initVariables();
        setupCameraButton();
        setupConfirmButton();
    }

    private void initViews() {
        idDetailsTv = findViewById(R.id.tv_id_upload);
        btnCamera = findViewById(R.id.iv_camera_upload);
        btnConfirm = findViewById(R.id.id_submit_btn);
        previewIv = findViewById(R.id.iv_preview);
        progressBar = findViewById(R.id.upload_progress);
    }

    private void initVariables() {
        mContext = UploadIdActivity.this;
        idPhoto = null;
    }

    private void setupCameraButton() {
        btnCamera.setOnClickListener( v -> {
            // Starts the cropper activity with guidelines shown. Its result comes back through
            // onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(mContext);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK && result != null) {
                Uri resultUri = result.getUri();
                try {
                    // Decodes the cropped file behind the returned Uri into a full Bitmap. If this
                    // throws, idPhoto keeps its earlier value and the label is left unchanged.
                    idPhoto = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    previewIv.setImageBitmap(idPhoto);
                    idDetailsTv.setText("ID uploaded");
                    idDetailsTv.setTextColor(Color.GREEN);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e("UploadIdActivity", error.getMessage());
                Toast.makeText(mContext, "Some Error Occurred", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(mContext, "Some Error Occurred", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setupConfirmButton() {
        btnConfirm.setOnClickListener( this::onClick );
    }

    private void onClick(View v) {
        if(idPhoto == null) {
            idDetailsTv.setText("Upload ID first");
            idDetailsTv.setTextColor(Color.RED);
            return;
        }

        // Both values are computed once here and captured by getParams, so the request sends the
        // user id and photo as they were when confirm was tapped.
        String uID = Utility.getUserId(mContext);
        String byteString = getByteString();

        //show progress
        startLoading();

        //request
        StringRequest request = new StringRequest(Request.Method.POST,
                Utility.URL + "update_id_pic2.php",
                response -> {
                    //request response
                    stopLoading();
                    Log.i("UploadIdActivity", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        boolean status = object.optBoolean("status", false);
                        String msg = object.optString("msg", "");
                        // Success needs both a true status flag and this exact message text. Any
                        // other parsed reply only ends the loading state and shows the user
                        // nothing.
                        if (status && msg.equals("Profic pic updated successfully") ) {
                            Log.i("UploadIdActivity", object.optString("id_pic"));
                            finishUp();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Some error occurred", Toast.LENGTH_LONG).show();
                    }

                },
                error -> {
                    //request failed
                    stopLoading();
                    String msg = VoleyErrorHelper.getMessage(error, mContext);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    Log.e("UploadIdActivity", msg);
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", uID);
                params.put("id_pic", byteString);
                return params;
            }
        };

        //adding request to queue
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

    private String getByteString(){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The compression is lossless and the quality argument of 100 has no effect for PNG, so
        // the upload size follows the cropped image's pixel dimensions.
        this.idPhoto.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, and the text is sent as-is in the
        // id_pic form field.
        return  Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    private void startLoading(){
        progressBar.setVisibility(View.VISIBLE);
        // Makes the window ignore all touches so confirm cannot start a second upload while one is
        // pending. stopLoading, which runs first in both Volley callbacks, lifts the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void stopLoading(){
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void finishUp() {
        // Records in the "CoinPrefs" file that the ID step is done. apply writes asynchronously,
        // while the navigation below proceeds.
        SharedPreferences.Editor sharedPreferences = getSharedPreferences("CoinPrefs", Context.MODE_PRIVATE).edit();
        sharedPreferences.putBoolean("has_uploaded_info", true);
        sharedPreferences.apply();

        Intent i = new Intent(this, RedeemActivity.class);
        startActivity(i);
        // finish removes this screen from the back stack, so going back from RedeemActivity does
        // not return to the upload step.
        finish();
    }

}
