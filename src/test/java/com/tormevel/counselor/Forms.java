package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.tormevel.counselor.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers of the education and ID tests. */
final class Forms {

    /** Runs the cropper the app started: picks a JPEG and hands the crop back. */
    static void pickAndCrop(Activity app) throws IOException {
        // The app must have started the cropper for a result; otherwise this fails.
        ShadowActivity.IntentForResult crop = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        File jpeg = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Answers the cropper's own image request with the JPEG, then passes the cropper's result
        // back to the app.
        shadowOf(c).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        shadowOf(app).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // Clears the remaining starts so later getNextStartedActivity calls see what the test
        // causes next.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Pairs of view id and text (or spinner position). */
    static void fill(Object root, Object... idValue) {
        // Values alternate with ids: an Integer selects a spinner position and a String sets text.
        // An odd count or a wrong type throws.
        for (int i = 0; i < idValue.length; i += 2) {
            View v = view(root).findViewById((Integer) idValue[i]);
            if (v instanceof Spinner) ((Spinner) v).setSelection((Integer) idValue[i + 1]);
            else ((TextView) v).setText((String) idValue[i + 1]);
        }
    }

    /** What the views show ("-" when hidden), joined by "|". */
    static String shown(Object root, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            View v = view(root).findViewById(id);
            // INVISIBLE and GONE both give "-". A spinner reports its selected item.
            out.add(v.getVisibility() != View.VISIBLE ? "-" : v instanceof Spinner
                    ? String.valueOf(((Spinner) v).getSelectedItem()) : ((TextView) v).getText().toString());
        }
        return String.join("|", out);
    }

    /** Browse → cropper → upload; waits for the reply and returns the stored picture's URL. */
    static String attach(Activity a) throws IOException {
        a.findViewById(R.id.browse).performClick();
        pickAndCrop(a);
        // Expects the uploads table to hold this one upload and the wait dialog to be gone before
        // the URL is read.
        AppTest.waitFor(() -> StubServer.table("uploads").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        return StubServer.table("uploads").get(0).getAsJsonObject().get("url").getAsString();
    }

    /** Clicks Save on a form it refuses: no wait dialog (so no request), the screen stays. */
    static void refused(Activity a, int id) {
        // Counts the dialogs shown so far. Idling the main looper runs any posted work before the
        // count is compared.
        int shown = ShadowDialog.getShownDialogs().size();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(a.isFinishing());
    }

    /** Clicks Save and waits for the screen to close with RESULT_OK. */
    static void save(Activity a, int id) {
        a.findViewById(id).performClick();
        AppTest.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** The keys' values in a stand-in table's first row, joined by "|". */
    static String row(String table, String... keys) {
        // Reads row 0 only. A missing key makes get return null, and the call then throws.
        JsonObject row = StubServer.table(table).get(0).getAsJsonObject();
        return String.join("|", Arrays.stream(keys).map(k -> row.get(k).getAsString()).toArray(String[]::new));
    }

    static void addSubjects(Activity a, String... subjects) {
        for (String s : subjects) {
            fill(a, R.id.subjectStudied, s);
            a.findViewById(R.id.addSubject).performClick();
        }
    }

    private static View view(Object root) {
        return root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
    }

    static View award(Activity a, int i) {
        // Null when award row i does not exist.
        return ((ViewGroup) a.findViewById(R.id.addPGAwardHere)).getChildAt(i);
    }

    /**
     * Child 1 of tag i is clicked as its cross, which removes the tag.
     */
    static void crossTag(Activity a, int i) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tagcontainerLayout)).getChildAt(i)).getChildAt(1).performClick();
    }

    /** Forgets what process-wide detail holders kept from an earlier test. */
    static void forget(Class<?>... holders) throws ReflectiveOperationException {
        for (Class<?> holder : holders) {
            // Each holder needs a static field named instance, which is set to null. A missing
            // field throws.
            java.lang.reflect.Field f = holder.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
