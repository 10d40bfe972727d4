/*
 * Walks the Upload ID screen from the home menu: a submit with no photo must turn the label red, a
 * picked and cropped photo must turn it green and fill the preview, and the final submit must
 * store the picture on the stub server's first counsellor row, set has_uploaded_info in CoinPrefs
 * and start RedeemActivity, whose coin label is awaited.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UploadIdTest extends AppTest {

    /** Menu → Upload ID: no photo is refused; a cropped photo is stored and the coins open. */
    @Test
    public void idPhotoIsUploadedAndTheCoinsOpen() throws Exception {
        RegisterationProfileActivity home = logIn();
        shadowOf(home).clickMenuItem(4);
        // Robolectric only records the activities an app starts, so the intent the menu item
        // started is built and set up here by hand.
        UploadIdActivity upload = Robolectric.buildActivity(UploadIdActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView label = upload.findViewById(R.id.tv_id_upload);

        upload.findViewById(R.id.id_submit_btn).performClick();
        assertEquals("Upload ID first", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());

        upload.findViewById(R.id.iv_camera_upload).performClick();
        Forms.pickAndCrop(upload);
        assertEquals("ID uploaded", label.getText().toString());
        assertEquals(Color.GREEN, label.getCurrentTextColor());
        assertNotNull(((ImageView) upload.findViewById(R.id.iv_preview)).getDrawable());

        upload.findViewById(R.id.id_submit_btn).performClick();
        waitFor(upload::isFinishing);
        JsonObject asha = StubServer.table("counsellors").get(0).getAsJsonObject();
        // The stub server names an ID picture id_<user_id>_<counter> under
        // /api/counsellor/uploads/, so this checks that the upload was sent for user 1.
        assertTrue(asha.get("id_pic").getAsString().contains("/uploads/id_1_"));
        assertTrue(upload.getSharedPreferences("CoinPrefs", Context.MODE_PRIVATE).getBoolean("has_uploaded_info", false));

        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(RedeemActivity.class.getName(), next.getComponent().getClassName());
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class, next).setup().get();
        TextView coins = redeem.findViewById(R.id.coins);
        waitFor(() -> coins.getText().toString().equals("Your coins: 250"));
    }
}
