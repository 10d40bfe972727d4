// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): the activity
// CropImage starts. It asks for an image (ACTION_GET_CONTENT), crops it at the centre to the
// aspect ratio when that is fixed (whole image otherwise), writes a JPEG to the cache directory and
// returns its Uri; no image picked returns RESULT_CANCELED, an unreadable one returns 204 with the
// error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a re-creation the picker is already open; its result still comes back here.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        Uri picked = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || picked == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                Uri cropped = crop(picked);
                setResult(RESULT_OK, new Intent().setData(cropped));
            } catch (IOException | RuntimeException e) {
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                        new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            }
        }
        finish();
    }

    private Uri crop(Uri picked) throws IOException {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(picked)) {
            if (in == null) {
                throw new IOException("Cannot open " + picked);
            }
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IOException("Not a readable image: " + picked);
        }

        int width = source.getWidth();
        int height = source.getHeight();
        Intent options = getIntent();
        if (options.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
            long ratioX = options.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 1);
            long ratioY = options.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 1);
            if (width * ratioY > height * ratioX) {
                width = (int) Math.max(1, height * ratioX / ratioY);
            } else {
                height = (int) Math.max(1, width * ratioY / ratioX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source,
                (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
