/*
 * Checks that item 5 of the home's menu starts ShareActivity, which then offers an ACTION_SEND of
 * a PDF through a chooser. The shared content Uri must return the same bytes as the PDF in the
 * app's assets.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Sharing the e-book from the home's menu. */
public class ShareEbookTest extends AppTest {

    /** Menu item 5 offers a chooser for the shipped PDF, whose Uri reads back the e-book's bytes. */
    @Test
    public void shareOffersTheShippedEbook() throws Exception {
        RegisterationProfileActivity home = logIn();
        shadowOf(home).clickMenuItem(5);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.tormevel/career_ebook.pdf", uri.toString());
        // The asset is read from a path relative to the working directory, so the test must run
        // from the module's root folder.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/career_ebook.pdf")),
                share.getContentResolver().openInputStream(uri).readAllBytes());
    }
}
