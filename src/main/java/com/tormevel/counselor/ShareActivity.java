/*
 * Shares a PDF through the system chooser. The file is named by the "filename" extra and addressed
 * with a content URI under the fixed authority.
 */
package com.tormevel.counselor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ShareActivity extends AppCompatActivity {

    private static final String AUTHORITY = "com.tormevel";
    private static final Uri PROVIDER = Uri.parse("content://" + AUTHORITY);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String filename = getIntent().getStringExtra("filename");
        shareAssetFile(filename);
    }

    public void shareAssetFile(String filename) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        final Uri attachment = PROVIDER.buildUpon().appendPath(filename).build();
        intent.putExtra(Intent.EXTRA_TEXT, "Career E-Books");
        intent.putExtra(Intent.EXTRA_STREAM, attachment);
        startActivity(Intent.createChooser(intent, "Sharing Career E-Books!"));

    }


}
