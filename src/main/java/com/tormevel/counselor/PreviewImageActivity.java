/*
 * Shows one remote image on its own screen. onCreate reads an image URL and a title from the
 * launching Intent and hands the URL to Glide. The progress spinner is hidden once the load ends,
 * whether it worked or not, and a failed load shows a toast and closes the screen. onResume sets
 * an "idle" status through Utility and onPause clears it, so the status is set only while this
 * screen is in front.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PreviewImageActivity extends AppCompatActivity {

    ImageView image;
    /**
     * Kept as a field so the anonymous Glide listener can use the activity as the Toast context,
     * since this inside that listener is the listener itself.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ProgressBar progressBar = findViewById(R.id.progress);

        image = findViewById(R.id.previewImage);

        Intent intent = getIntent();
        String imageURL = intent.getStringExtra("imageURL");
        String source = intent.getStringExtra("source");
        // The "source" extra becomes the action bar title.
        setTitle(source);
        Log.e("url-after", imageURL);

        // Both callbacks return false, so Glide still updates the target itself after they run.
        // The listener only hides the spinner and, on failure, leaves the screen.
        Glide.with(PreviewImageActivity.this).load(imageURL).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, "Invalid Image", Toast.LENGTH_LONG).show();
                onBackPressed();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, @Nullable Object model, Target<Drawable> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(image);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the Up arrow does anything, but true is returned for every item, so each selection
        // counts as handled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.handleOnlineStatus(this, "idle");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.handleOnlineStatus(null, "");
    }
}
