/*
 * Tests OneToOneSessionActivity for booking 103, which starts 2099-01-12 at 15:00 and lasts 45
 * minutes. The first test runs the whole lifecycle and checks that the timer text keeps arriving
 * from the server clock while the screen is in front, and stops after a pause. The second test
 * only creates the screen and calls updateTimer with fixed date and time strings to check each
 * phase of the countdown.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tormevel.counselor.Book_One_To_One.activity.OneToOneSessionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.Instant;

/** The one-to-one session screen and its countdown against the server clock. */
public class SessionTest extends AppTest {
    /**
     * The start date is far in the future, so the live countdown always stays in its "starts in"
     * phase.
     */
    private final Intent booking103 = new Intent().putExtra("booking_id", "103").putExtra("privateUserName", "Aarav Mehta")
            .putExtra("privateSessionDate", "2099-01-12").putExtra("privateSessionTime", "15:00").putExtra("duration", 45);

    /** In front, the screen asks the server clock every second and counts down; left, it stops asking. */
    @Test
    public void timerFollowsTheServerClockWhileInFront() {
        ActivityController<OneToOneSessionActivity> screen = Robolectric.buildActivity(OneToOneSessionActivity.class, booking103).setup();
        TextView timer = screen.get().findViewById(R.id.tv_timer);
        waitFor(() -> timer.length() > 0);
        // Expected minutes from the real current time to the start, read as UTC; a difference of
        // one minute is allowed for rounding and for the gap between the two clocks.
        long minutes = Duration.between(Instant.now(), Instant.parse("2099-01-12T15:00:00Z")).toMinutes();
        String shown = timer.getText().toString();
        assertTrue(shown, shown.matches("Session starts in \\d+ minutes"));
        assertTrue(shown, Math.abs(Long.parseLong(shown.replaceAll("\\D", "")) - minutes) <= 1);
        // The text is cleared, so any new text proves that another clock answer arrived.
        timer.setText("");
        // Deadline three seconds ahead, so the wait ends even if no new answer comes.
        long asked = System.nanoTime() + 3_000_000_000L;
        waitFor(() -> timer.length() > 0 || System.nanoTime() > asked);
        assertTrue("asked the clock again within the next seconds", timer.length() > 0);

        screen.pause();
        // A short wait after the pause lets an answer already on its way land before the text is
        // cleared.
        pollFor(300);
        timer.setText("");
        pollFor(2500);
        assertEquals("", timer.getText().toString());
    }

    /** The countdown shows minutes to the start, minutes left of the duration, then that it is over. */
    @Test
    public void updateTimerCountsToTheStartThenThroughTheDuration() {
        // Only created, not resumed, so the test's own updateTimer calls drive the text.
        OneToOneSessionActivity screen = Robolectric.buildActivity(OneToOneSessionActivity.class, booking103).create().get();
        TextView timer = screen.findViewById(R.id.tv_timer);
        assertEquals("Aarav Mehta", ((TextView) screen.findViewById(R.id.tv_student)).getText().toString());
        assertEquals("15:00 UTC", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        // The time left appears to be rounded up to whole minutes: one second before the start
        // shows 1 minute, 30 seconds before the end shows 1 minute, and from exactly 15:45 (start
        // plus 45) the session is over.
        String[][] cases = {{"2099-01-11", "15:00:00", "Session starts in 1440 minutes"},
                {"2099-01-12", "14:59:59", "Session starts in 1 minutes"},
                {"2099-01-12", "15:00:00", "45 minutes left"},
                {"2099-01-12", "15:44:30", "1 minutes left"},
                {"2099-01-12", "15:45:00", "Session is over"}};
        for (String[] c : cases) {
            screen.updateTimer(c[0], c[1]);
            assertEquals(c[0] + " " + c[1], c[2], timer.getText().toString());
        }
    }
}
