package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.counselor.CounsellorDashboard.CounsellorDashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The Dashboard tab's summary and the full dashboard it opens. */
@Config(qualifiers = "h4000dp")
public class DashboardTest extends AppTest {

    /** Logs in, opens the Dashboard tab and returns the home once the coins have arrived. */
    private static RegisterationProfileActivity dashboardTab() {
        RegisterationProfileActivity home = logIn();
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(1).performClick();
        // The coins text fills in when the reply arrives, and waiting for it keeps later checks
        // from reading an empty field.
        waitFor(() -> home.findViewById(R.id.mycoin) != null && ((TextView) home.findViewById(R.id.mycoin)).length() > 0);
        return home;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The summary shows the stored first name, the server's profile picture and the coins; Show details opens the dashboard. */
    @Test
    public void dashboardTabShowsNamePictureAndCoins() {
        RegisterationProfileActivity home = dashboardTab();
        assertEquals("Asha", text(home.getWindow().getDecorView(), R.id.name));
        assertEquals("250", text(home.getWindow().getDecorView(), R.id.mycoin));
        ImageView picture = home.findViewById(R.id.userProfileImage);
        // The wait ends once the drawable was not created from default_profile, that is, once the
        // server's picture has been set.
        waitFor(() -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.default_profile);
        home.findViewById(R.id.show_details_bt).performClick();
        assertEquals(CounsellorDashboard.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Leaving the tab before the picture's reply arrives loads nothing into the left tab.
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(1).performClick();
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0).performClick();
        // Lets the picture's pending reply arrive after the switch to the left tab. Nothing is
        // asserted afterwards, so this checks that handling the late reply does not fail.
        pollFor(500);
    }

    /** One row per booking with its figures; 0-2 Ongoing and 3-4 Cancelled in red without details, 5-6 Done in green (scrolled to in a short window, so rows reuse others' holders). */
    @Test
    @Config(qualifiers = "h300dp")
    public void dashboardListsEveryBookingByItsState() {
        // The h300dp override of the class's h4000dp lays out a few rows at a time. Later
        // positions are bound into recycled holders, so each check also shows that a row undoes
        // the colour and visibility of an earlier state.
        RegisterationProfileActivity home = dashboardTab();
        home.findViewById(R.id.show_details_bt).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        CounsellorDashboard dashboard = Robolectric.buildActivity(CounsellorDashboard.class, details).setup().get();
        RecyclerView rv = dashboard.findViewById(R.id.rv_bookings);
        // Eight bookings are expected. Waiting for position 0 as well makes sure the first layout
        // pass has run.
        waitFor(() -> rv.getAdapter().getItemCount() == 8 && rv.findViewHolderForAdapterPosition(0) != null);
        String[] labels = {"Ongoing", "Ongoing", "Ongoing", "Cancelled", "Cancelled", "Done", "Done", "Done"};
        for (int i = 0; i < 8; i++) {
            final int at = i;
            rv.scrollToPosition(i);
            // Scrolling lays out on a later pass, so the holder is waited for before it is read.
            waitFor(() -> rv.findViewHolderForAdapterPosition(at) != null);
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(labels[i], text(row, R.id.counsellor_sessionHeld));
            assertEquals(i >= 5 ? Color.GREEN : Color.RED, ((TextView) row.findViewById(R.id.counsellor_sessionHeld)).getCurrentTextColor());
            for (int id : new int[]{R.id.one, R.id.two, R.id.three, R.id.four}) {
                assertEquals(i >= 5 ? View.VISIBLE : View.GONE, row.findViewById(id).getVisibility());
            }
        }
        rv.scrollToPosition(5);
        waitFor(() -> rv.findViewHolderForAdapterPosition(5) != null);
        View done = rv.findViewHolderForAdapterPosition(5).itemView;
        // Row 5's texts, in the order of ids below. 25, 3 and 2 are its video, voice and chat
        // points.
        String[] shown = {"Diya Sharma", "2023-06-10", "16:00", "25", "3", "2", "3.5"};
        int[] ids = {R.id.counsellor_bookingFor, R.id.counsellor_textviewDate, R.id.counsellor_textviewTime,
                R.id.counsellor_videocallpoints, R.id.counsellor_Voicecallpoints, R.id.counsellor_Chatpoints, R.id.overall_rating};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(done, ids[i]));
        }
    }
}
