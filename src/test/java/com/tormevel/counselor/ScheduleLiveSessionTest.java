/*
 * Tests for ScheduleLiveSession, the screen opened from item 0 of the home's menu. Its static
 * helpers open the screen, find the next future date with a given day of the month, and drive the
 * date picker, time picker and spinner. After each pick they idle the main looper so the screen's
 * listeners have run before fields are read. The tests cover showing other counsellors' schedules,
 * saving a full form into the StubServer "schedules" table, rejecting incomplete forms, and how
 * picked dates and times are written.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

public class ScheduleLiveSessionTest extends AppTest {

    static ScheduleLiveSession open(RegisterationProfileActivity home) {
        // Menu item 0 starts the schedule screen; the activity is built from the intent the home
        // recorded.
        shadowOf(home).clickMenuItem(0);
        return Robolectric.buildActivity(ScheduleLiveSession.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the first date strictly after today whose day of month is day, moving forward one
     * day at a time. For example, from 20 March asking for 21 gives 21 March, and asking for 30
     * while in February moves on to 30 March. day must be in 1..31, or no date ever matches.
     */
    static LocalDate next(int day) {
        LocalDate d = LocalDate.now().plusDays(1);
        while (d.getDayOfMonth() != day) {
            d = d.plusDays(1);
        }
        return d;
    }

    /**
     * Full English month name, such as "March", matching the screen's date text in the assertions.
     */
    static String month(LocalDate d) {
        return d.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    static void pickDate(View field, LocalDate d) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so June (month value 6) is passed as 5.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the button click run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View saveButton(ScheduleLiveSession s) {
        // The save button is found by position, as child index 4 of the topic field's parent, so
        // changing the order in that container breaks this lookup.
        return ((ViewGroup) s.findViewById(R.id.editTextTopic).getParent()).getChildAt(4);
    }

    private static String text(ScheduleLiveSession s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /** The other counsellors' upcoming schedules show, without edit buttons, and See/Hide toggle them. */
    @Test
    public void otherSchedulesShowWithoutEditButtonsAndToggle() {
        ScheduleLiveSession s = open(logIn());
        View all = s.findViewById(R.id.seeAllSchedules);
        assertEquals(View.GONE, all.getVisibility());
        s.findViewById(R.id.seeOtherSchedules).performClick();
        assertEquals(View.VISIBLE, all.getVisibility());
        // Waits for the last of the expected lines; the double space after the name is part of the
        // shown text.
        waitFor(() -> shownTexts(all).contains(
                "TextView: Rohan Das  has scheduled Jobs after graduation which is on 20th November at 11:15"));
        List<String> shown = shownTexts(all);
        assertTrue(shown.contains("TextView: Asha Verma  has scheduled Choosing a stream after Class 10 which is on 15th August at 18:30"));
        assertFalse(shown.toString(), shown.toString().contains("MBA or M.Tech"));
        // Other counsellors' entries must not offer the edit or notify buttons that the user's own
        // schedules have.
        assertFalse(shown.contains("TextView: Edit schedule") || shown.contains("TextView: Send notification"));
        s.findViewById(R.id.hideOtherSchedules).performClick();
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.seeOtherSchedules).getVisibility());
    }

    /** A complete form is kept by schedule_session.php with the stored user, and back on the home it joins My schedules once. */
    @Test
    public void savesASessionThatThenShowsInMySchedules() {
        // The controller is kept so the same home can be resumed after the schedule is saved.
        ActivityController<RegisterationProfileActivity> back = logInHome();
        RecyclerView.Adapter<?> mine = ((RecyclerView) back.get().findViewById(R.id.mySchedules)).getAdapter();
        // The logged-in counsellor starts with three schedules of their own.
        waitFor(() -> mine.getItemCount() == 3);
        // The home is paused while the schedule screen is open, so the later resume brings it back
        // to the front.
        RegisterationProfileActivity home = back.pause().get();
        ScheduleLiveSession s = open(home);
        ((TextView) s.findViewById(R.id.editTextTopic)).setText("Life as a doctor");
        // Spinner position 5 is the GRADUATE category, as the saved row's "category" value shows.
        select(s.findViewById(R.id.catSpinner), 5);
        LocalDate day = next(21);
        pickDate(s.findViewById(R.id.textViewDate), day);
        pickTime(s.findViewById(R.id.textViewTime), 9, 5);
        assertEquals("21st " + month(day), text(s, R.id.textViewDate));
        // The hour is not padded and the minute is padded to two digits, so 9 and 5 become "9:05".
        assertEquals("9:05", text(s, R.id.textViewTime));
        saveButton(s).performClick();
        waitFor(s::isFinishing);
        assertEquals("Saved your schedule!", ShadowToast.getTextOfLatestToast());
        JsonObject row = StubServer.table("schedules").get(5).getAsJsonObject();
        String[] expected = {"Asha", "Verma", "asha.verma@example.com", "1", "https://app.mentorhub.example/api/user_dir/c1.png",
                "asha.verma@example.com_live", "Life as a doctor", "GRADUATE", "21-" + day.getMonthValue() + "-" + day.getYear(),
                "21st " + month(day), "9:05"};
        String[] keys = {"co_FirstName", "co_LastName", "co_email", "userId", "co_img", "channel_name", "topic", "category", "date", "formatteddate", "time"};
        for (int i = 0; i < keys.length; i++) {
            // The key is the assertion message, so a failure names the field that differs.
            assertEquals(keys[i], expected[i], row.get(keys[i]).getAsString());
        }
        back.resume();
        // Waits for any change, then requires exactly four, so adding the schedule twice would
        // fail.
        waitFor(() -> mine.getItemCount() != 3);
        assertEquals(4, mine.getItemCount());
    }

    /** An empty form shows each field's error and sends nothing; so does a full form without a category. */
    @Test
    public void incompleteFormShowsErrorsAndSendsNothing() {
        ScheduleLiveSession s = open(logIn());
        saveButton(s).performClick();
        assertEquals("Cannot be blank", ((TextView) s.findViewById(R.id.editTextTopic)).getError().toString());
        // A missing category is reported as a toast, not as an error on a field.
        assertEquals("Select category", ShadowToast.getTextOfLatestToast());
        assertEquals("Please set a date", ((TextView) s.findViewById(R.id.textViewDate)).getError().toString());
        assertEquals("Please set a time", ((TextView) s.findViewById(R.id.textViewTime)).getError().toString());
        ((TextView) s.findViewById(R.id.editTextTopic)).setText("Life as a doctor");
        pickDate(s.findViewById(R.id.textViewDate), next(21));
        pickTime(s.findViewById(R.id.textViewTime), 9, 5);
        // Cleared so the next assertion can only see a toast from the second save.
        ShadowToast.reset();
        saveButton(s).performClick();
        assertEquals("Select category", ShadowToast.getTextOfLatestToast());
        // Runs pending main-thread work, so a save that had been started would show up in the next
        // two checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(s.isFinishing());
        assertEquals(5, StubServer.table("schedules").size());
    }

    /** The date picker's ordinal suffixes (11th-13th, 22nd, 23rd ...) and the time picker's minute padding. */
    @Test
    public void pickersWriteOrdinalDatesAndPaddedMinutes() {
        ScheduleLiveSession s = open(logIn());
        String[] suffix = {"1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "22nd", "23rd", "30th"};
        for (String want : suffix) {
            // Removing the non-digits leaves the day, so "11th" asks for the next 11th of a month.
            LocalDate day = next(Integer.parseInt(want.replaceAll("\\D", "")));
            pickDate(s.findViewById(R.id.textViewDate), day);
            assertEquals(want + " " + month(day), text(s, R.id.textViewDate));
        }
        // Midnight is shown as "0:00"; the hour is never padded.
        pickTime(s.findViewById(R.id.textViewTime), 0, 0);
        assertEquals("0:00", text(s, R.id.textViewTime));
        pickTime(s.findViewById(R.id.textViewTime), 23, 10);
        assertEquals("23:10", text(s, R.id.textViewTime));
    }
}
