/*
 * Robolectric tests for the home screen's Requests list, run against the StubServer's "bookings"
 * and "pushes" tables. Each test reaches the list through row(), which logs in on first use, keeps
 * that home for the rest of the test, and returns a row only once all eight bookings have view
 * holders. The very tall screen qualifier lets every row be laid out at once. Tests then click
 * rows, dialog buttons and fields, and check started intents, toasts and the stub rows. Tests also
 * change stub rows directly, to set up a state before the list loads or to make a save fail.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormevel.counselor.Book_One_To_One.activity.OneToOneSessionActivity;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Requests tab: bookings by state, accepting or declining, and the screens a booking opens. */
@Config(qualifiers = "h4000dp")
public class RequestsTest extends AppTest {
    /**
     * Controller for the logged-in home, kept so comeBackToTheTab can pause and resume that same
     * activity; it and home stay null until the first row() call.
     */
    private ActivityController<RegisterationProfileActivity> back;
    private RegisterationProfileActivity home;

    /** Logs in and returns the Requests tab's row of the booking 101 + i once all eight are bound. */
    private View row(int i) {
        // JUnit 4 builds a fresh instance for each test method, so this login runs once per test
        // and later row() calls reuse the same home.
        if (home == null) {
            back = logInHome();
            home = back.get();
        }
        RecyclerView rv = home.findViewById(R.id.rv_bookings);
        // Waiting on the count alone is not enough, because the adapter can report eight items
        // before the last one is bound; requiring a holder at position 7 means every index from 0
        // to 7 can be read.
        waitFor(() -> rv.getAdapter().getItemCount() == 8 && rv.findViewHolderForAdapterPosition(7) != null);
        // Index i maps to booking 101 + i, so row(5) is booking 106; an index outside 0..7 has no
        // holder and fails here.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Leaves the home and comes back to it: the tab reloads and binds its rows into holders that showed other bookings. */
    private void comeBackToTheTab() {
        // Makes sure the home exists and its list is fully bound before it is paused.
        row(7);
        back.pause().resume();
        // Rows are checked only after the most recent dialog has closed, so assertions see the
        // reloaded list rather than a half-finished one.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    /**
     * Linear search by booking_id over the stub table. It returns the stored JsonObject itself, so
     * addProperty on the result changes what the stub serves. It returns null when no row has that
     * id.
     */
    private static JsonObject booking(String id) {
        for (int i = 0; i < StubServer.table("bookings").size(); i++) {
            JsonObject b = StubServer.table("bookings").get(i).getAsJsonObject();
            if (b.get("booking_id").getAsString().equals(id)) return b;
        }
        return null;
    }

    /** Each session_held code shows its label, colour, rows, rating image and web marker, also on coming back to the tab. */
    @Test
    public void requestsTabShowsEachBookingByItsState() {
        // All checks run after a pause and resume, so they cover holders that were rebound and not
        // only the first binding.
        comeBackToTheTab();
        // Positions 0..7 are bookings 101..108; the two "Ongoing" labels belong to 101 and 103.
        String[] labels = {"Ongoing", "Request not accepted yet", "Ongoing", "Cancelled", "Cancelled", "Done", "Done", "Done"};
        for (int i = 0; i < 8; i++) {
            TextView state = text(row(i), R.id.sessionHeld);
            assertEquals(labels[i], state.getText().toString());
            // The Done rows at positions 5 to 7 are green, and every other state is red.
            assertEquals(i >= 5 ? Color.GREEN : Color.RED, state.getCurrentTextColor());
            assertEquals(i >= 5, row(i).findViewById(R.id.rowCounsellorComments).getVisibility() == View.VISIBLE);
            // Only the two Cancelled rows at positions 3 and 4 hide the category row.
            assertEquals(i != 3 && i != 4, row(i).findViewById(R.id.categoryRow).getVisibility() == View.VISIBLE);
        }
        View done = row(5);
        assertEquals("Diya Sharma", text(done, R.id.bookingFor).getText().toString());
        assertEquals("2023-06-10", text(done, R.id.textviewDate).getText().toString());
        assertEquals("Very helpful session", text(done, R.id.comments).getText().toString());
        assertEquals("Discussed the science stream", text(done, R.id.counsellorComments).getText().toString());
        // getCreatedFromResId tells which drawable resource the rating image came from: booking
        // 106 maps to three_five and booking 108 to four_five.
        assertEquals(R.drawable.three_five, shadowOf(((ImageView) done.findViewById(R.id.overallRating)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.four_five, shadowOf(((ImageView) row(7).findViewById(R.id.overallRating)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(6).findViewById(R.id.rowComments).getVisibility());
        assertEquals("Good session", text(row(6), R.id.adminComments).getText().toString());
        assertEquals(View.GONE, row(5).findViewById(R.id.rowAdminComments).getVisibility());
        // Booking 101 has no student comment, and the row shows the literal text "null".
        assertEquals("null", text(row(0), R.id.comments).getText().toString());
        // The web marker is shown for booking 101 and hidden for booking 102.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.webber).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.webber).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.categoryRow).getVisibility());
    }

    /** Accepting a request notifies the student, makes the booking ongoing and opens the session. */
    @Test
    public void acceptingARequestOpensTheSession() {
        // Position 1 is booking 102, the one request not yet accepted, so a tap asks for
        // confirmation instead of opening a screen.
        row(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you agree to accept this session?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both effects of accepting: the stub row moving to state "2" and exactly one
        // push being stored.
        waitFor(() -> booking("102").get("session_held").getAsString().equals("2") && StubServer.table("pushes").size() == 1);
        JsonObject push = StubServer.table("pushes").get(0).getAsJsonObject();
        assertEquals("/topics/notification", push.get("to").getAsString());
        assertEquals("Asha Verma accepted your session request", push.getAsJsonObject("data").get("message").getAsString());
        // getNextStartedActivity removes the intent it returns, so each started screen is read
        // only once.
        Intent session = shadowOf(home).getNextStartedActivity();
        assertEquals(OneToOneSessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("102", session.getStringExtra("booking_id"));
        assertEquals("Diya Sharma", session.getStringExtra("privateUserName"));
        assertEquals(30, session.getIntExtra("duration", 0));
    }

    /** A web request accepted opens the video room; a declined request is cancelled and opens nothing. */
    @Test
    public void webAcceptOpensVideoRoomAndDeclineCancels() {
        // Booking 101 is turned back into a pending request before row() first logs in, so the
        // list loads it in that state.
        booking("101").addProperty("session_held", "1");
        row(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> booking("101").get("session_held").getAsString().equals("2"));
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoRoom.class.getName(), room.getComponent().getClassName());
        assertEquals("booking_101", room.getStringExtra("channel_name"));
        // Booking 102 is still a pending request, because this test never accepted it.
        row(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> booking("102").get("session_held").getAsString().equals("3"));
        // The video room intent was already taken, so a null here shows that declining started no
        // screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** An ongoing app booking opens its session screen with the booking's extras. */
    @Test
    public void ongoingBookingOpensItsSession() {
        // Position 2 is booking 103, an ongoing booking made in the app.
        row(2).performClick();
        Intent session = shadowOf(home).getNextStartedActivity();
        assertEquals(OneToOneSessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("103", session.getStringExtra("booking_id"));
        assertEquals("booking_103", session.getStringExtra("channel_name"));
        assertEquals("2099-01-12", session.getStringExtra("privateSessionDate"));
        assertEquals("15:00", session.getStringExtra("privateSessionTime"));
        assertEquals("2", session.getStringExtra("sessionHeld"));
        assertEquals(45, session.getIntExtra("duration", 0));
        assertEquals("501", session.getStringExtra("fk_student_id"));
    }

    /** Web bookings open the video room or only tell it was a web session; cancelled ones open nothing, also on coming back to the tab. */
    @Test
    public void rowTapsFollowWebAndState() {
        // The tap checks also run after a reload, so the click handlers of rebound holders are
        // tested too.
        comeBackToTheTab();
        row(0).performClick();
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoRoom.class.getName(), room.getComponent().getClassName());
        assertEquals("101", room.getStringExtra("booking_id"));
        assertEquals("booking_101", room.getStringExtra("channel_name"));
        row(6).performClick();
        assertEquals("This was a Web Session", ShadowToast.getTextOfLatestToast());
        row(3).performClick();
        row(4).performClick();
        // One null check covers the taps on rows 6, 3 and 4, because none of them added an intent
        // to the queue.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The student's name lists that student's bookings; comments are saved (kept open on a refusal); the video row plays. */
    @Test
    public void nameCommentsAndVideoOpenTheirScreens() {
        // Tapping the student's name on booking 101 starts FilterActivity2. Robolectric does not
        // launch started activities, so the test builds that screen from the intent itself.
        text(row(0), R.id.bookingFor).performClick();
        Intent filter = shadowOf(home).getNextStartedActivity();
        FilterActivity2 student = Robolectric.buildActivity(FilterActivity2.class, filter).setup().get();
        assertEquals("Aarav Mehta", student.getTitle().toString());
        RecyclerView rv = student.findViewById(R.id.rv_bookings);
        // Aarav Mehta has five bookings, and the test waits until all five are bound before
        // reading them.
        waitFor(() -> rv.getAdapter().getItemCount() == 5 && rv.findViewHolderForAdapterPosition(4) != null);
        for (int i = 0; i < 5; i++) {
            assertEquals("Aarav Mehta", text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.bookingFor).getText().toString());
        }

        text(row(5), R.id.counsellorComments).performClick();
        CounsellorCommentsActivity comments = Robolectric.buildActivity(CounsellorCommentsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        EditText editor = comments.findViewById(R.id.et_comments);
        assertEquals("Discussed the science stream", editor.getText().toString());
        editor.setText("Try the biology olympiad");
        // Index 5 of the stub table holds booking 106 here. Removing it makes the save fail with
        // "Booking not found", and the element is kept so it can be put back.
        JsonElement gone = StubServer.table("bookings").remove(5);
        comments.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Booking not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comments.isFinishing());
        // Put back at the end of the table; booking() searches by id, so the changed position does
        // not matter.
        StubServer.table("bookings").add(gone);
        comments.findViewById(R.id.btn_save).performClick();
        waitFor(comments::isFinishing);
        // The second save succeeds, closes the screen and writes the edited text into co_comments.
        assertEquals("Try the biology olympiad", booking("106").get("co_comments").getAsString());

        // The video field on booking 106 opens VideoPlayer, and the test checks the URI the
        // player's VideoView was given.
        row(5).findViewById(R.id.videoUrl).performClick();
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("https://videos.example/bookings/106.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }
}
