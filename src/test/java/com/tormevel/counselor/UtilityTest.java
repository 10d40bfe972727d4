/*
 * Exercises Utility's shared helpers and LongSumOperator under Robolectric against the stub
 * server. The tests cover date parsing and month counting under a fixed Kolkata zone, the
 * read-more toggle on laid-out TextViews, experience deletion for each kind, and the periodic
 * online status sent while PreviewImageActivity is resumed. They also cover Base64 JPEG encoding
 * and Long addition. Server-bound steps poll with the inherited waitFor, and holds reuses that
 * polling to assert a condition over a whole time window rather than once.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tormevel.counselor.Book_One_To_One.activity.LongSumOperator;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** The shared helpers in Utility and the small jobs that rest on them. */
public class UtilityTest extends AppTest {

    /**
     * The supplier fails at once if the condition is false and returns true only once the deadline
     * has passed, so the condition is checked on every poll for the whole ms window.
     */
    private static void holds(long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> {
            assertTrue(condition.getAsBoolean());
            return System.currentTimeMillis() >= end;
        });
    }

    /** getDateFromString reads GMT and falls back to now; monthsBetweenDates counts started months across years. */
    @Test
    public void dates() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, so reading the string in local time would give 08:00Z instead of
        // 13:30Z; the old default is restored in finally so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals(Instant.parse("2020-05-01T13:30:00Z").toEpochMilli(), Utility.getDateFromString("2020-05-01 13:30:00").getTime());
            // A string that does not parse falls back to the current time, checked to within 5
            // seconds.
            assertTrue(Math.abs(Utility.getDateFromString("1st May").getTime() - System.currentTimeMillis()) < 5000);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            // Started months: a same-day span counts 1; Jan 10 to Mar 5 has passed Feb 10 but not
            // Mar 10, so 2; Mar 15 passes Mar 10, so 3; Nov 10 2019 to Feb 15 2020 passes Dec 10,
            // Jan 10 and Feb 10, so 4; 2012-07-01 to 2015-06-30 is 35 full months plus a started
            // June, so 36.
            String[][] spans = {{"2021-01-10", "2021-01-10", "1"}, {"2021-01-10", "2021-03-05", "2"}, {"2021-01-10", "2021-03-15", "3"},
                    {"2019-11-10", "2020-02-15", "4"}, {"2012-07-01", "2015-06-30", "36"}};
            for (String[] s : spans) {
                assertEquals(s[0] + " -> " + s[1], Integer.parseInt(s[2]), Utility.monthsBetweenDates(day.parse(s[0]), day.parse(s[1])));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** One line hides the toggle; a longer text collapses to one line and toggles read more / show less. */
    @Test
    public void readMore() {
        Activity a = Robolectric.setupActivity(Activity.class);
        LinearLayout box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView shortText = new TextView(a), shortToggle = new TextView(a), longText = new TextView(a), longToggle = new TextView(a);
        shortText.setText("Short bio");
        longText.setText("Ten years of guiding students\ninto science\nand engineering.");
        for (TextView tv : new TextView[]{shortText, shortToggle, longText, longToggle}) box.addView(tv);
        a.setContentView(box);
        // Line counts exist only after a layout pass; the next check makes sure the long text
        // really spans several lines before the toggle is tried.
        AdminTest.layOut(box);
        int lines = longText.getLineCount();
        assertTrue("lines " + lines, lines > 1);
        Utility.handleReadMore(shortText, shortToggle);
        Utility.handleReadMore(longText, longToggle);
        // Idling the main looper runs anything handleReadMore posted before the visibility and
        // max-lines checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, shortToggle.getVisibility());
        assertEquals("read more", longToggle.getText().toString());
        assertEquals(1, longText.getMaxLines());
        longToggle.performClick();
        assertEquals("show less", longToggle.getText().toString());
        assertEquals(lines, longText.getMaxLines());
        longToggle.performClick();
        assertEquals("read more", longToggle.getText().toString());
        assertEquals(1, longText.getMaxLines());
    }

    /** Each kind posts the id to its script and reports the server's status; a non-numeric id sends nothing. */
    @Test
    public void deleteExperience() {
        Activity a = Robolectric.setupActivity(Activity.class);
        List<Boolean> got = new ArrayList<>();
        // A non-numeric id throws before any request or dialog, so nothing is added to got.
        assertThrows(NumberFormatException.class, () -> Utility.deleteExperience(a, "x11", "wrk", got::add));
        assertNull(ShadowDialog.getLatestDialog());
        // Each id is deleted twice: the first call finds the row and reports true, the second
        // finds it gone and reports false, which gives the alternating list checked below.
        for (String[] c : new String[][]{{"11", "wrk"}, {"11", "wrk"}, {"21", "inter"}, {"21", "inter"}, {"31", "volu"}, {"31", "volu"}}) {
            int n = got.size();
            Utility.deleteExperience(a, c[0], c[1], got::add);
            waitFor(() -> got.size() > n);
        }
        assertEquals(Arrays.asList(true, false, true, false, true, false), got);
        assertEquals(1, StubServer.table("work_experience").size());
        assertEquals(0, StubServer.table("internship_experience").size() + StubServer.table("volunteer_experience").size());
    }

    /** Idle status goes at once and every 6 s while the screen is in front; leaving it stops it. */
    @Test
    public void timers() {
        // The status posts carry this user id; the stub server refuses an empty one.
        Utility.setUserId(Robolectric.setupActivity(Activity.class), "1");
        long start = System.currentTimeMillis();
        ActivityController<PreviewImageActivity> preview = Robolectric.buildActivity(PreviewImageActivity.class,
                new Intent().putExtra("imageURL", "https://app.mentorhub.example/api/user_dir/c1.png")).setup();
        waitFor(() -> StubServer.table("online").size() == 1);
        JsonObject online = StubServer.table("online").get(0).getAsJsonObject();
        long first = online.get("time").getAsLong();
        assertTrue(first - start < 2000);
        assertEquals("idle", online.get("status").getAsString());
        waitFor(() -> online.get("time").getAsLong() - first >= 5000);
        long last = online.get("time").getAsLong();
        preview.pause();
        // After the pause, this waits until at least 6.5 s past the last post (and at least 300
        // ms), which is longer than one 6 s period. For example, with the last post 2 s ago it
        // waits 4.5 s, and the row's time must stay unchanged.
        holds(Math.max(300, last + 6500 - System.currentTimeMillis()), () -> true);
        assertEquals(last, online.get("time").getAsLong());
    }

    /** getStringImage: "" for null, else a Base64 JPEG. */
    @Test
    public void stringImage() {
        assertEquals("", Utility.getStringImage(null));
        byte[] jpeg = Base64.decode(Utility.getStringImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), Base64.DEFAULT);
        // 0xFFD8 is the JPEG start-of-image marker.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
    }

    /** LongSumOperator adds two Longs; a null or a non-Long throws. */
    @Test
    public void longSum() {
        assertEquals(5L, LongSumOperator.INSTANCE.apply(2L, 3L));
        assertThrows(NullPointerException.class, () -> LongSumOperator.INSTANCE.apply(null, 3L));
        // The literal 3 boxes to an Integer, so the cast to Long fails.
        assertThrows(ClassCastException.class, () -> LongSumOperator.INSTANCE.apply(2L, 3));
    }
}
