/*
 * Tests for ProfileDetails, the sign-up form reached from the login page after a UAC of 111111. A
 * full form creates a row in the StubServer "counsellors" table and opens the home as that new
 * counsellor. Invalid input shows the matching error views without any request being sent. A taken
 * email or a failed request leaves the form open with its wait dialog closed. The helpers type the
 * date the way a keyboard would and collect which error views are visible.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SignUpTest extends AppTest {

    private static ProfileDetails signUpScreen(String email, String password) {
        // Logs in with UAC 111111 and this email and password, then taps sign up, which must start
        // ProfileDetails.
        loginPage login = loginWith("111111", email, password);
        login.findViewById(R.id.signUpButton).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ProfileDetails.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileDetails.class, next).setup().get();
    }

    /** Types digits one by one at the cursor, as a keyboard does. */
    private static void typeDate(ProfileDetails screen, String digits) {
        EditText dob = screen.findViewById(R.id.dob);
        for (char c : digits.toCharArray()) {
            // Inserting at the cursor, rather than setting the whole text, gives the field one
            // change per digit. For "15081992" the field ends up showing "15/08/1992".
            dob.getText().insert(dob.getSelectionStart(), String.valueOf(c));
        }
    }

    private static List<Integer> shownErrors(ProfileDetails screen) {
        List<Integer> shown = new ArrayList<>();
        // The ids are checked in a fixed order, so comparing with a list checks both which errors
        // show and their order.
        for (int id : new int[]{R.id.firstNameError, R.id.lastNameError, R.id.dobError, R.id.cityError}) {
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(id);
            }
        }
        return shown;
    }

    /** Sign-up creates the counsellor with dob yyyy-MM-dd and opens the home as the new counsellor's. */
    @Test
    public void signUpCreatesCounsellorAndOpensTheirHome() {
        ProfileDetails screen = signUpScreen("kiran.rao@example.com", "kiran123");
        ((TextView) screen.findViewById(R.id.firstName)).setText("Kiran");
        ((TextView) screen.findViewById(R.id.lastName)).setText("Rao");
        typeDate(screen, "15081992");
        assertEquals("15/08/1992", ((TextView) screen.findViewById(R.id.dob)).getText().toString());
        ((TextView) screen.findViewById(R.id.city)).setText("Mysuru");
        ((RadioButton) screen.findViewById(R.id.otherRB)).setChecked(true);
        screen.findViewById(R.id.createUserButton).performClick();
        waitFor(screen::isFinishing);
        // The wait dialog shown during the request has closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterationProfileActivity.class.getName(), home.getComponent().getClassName());
        // The new counsellor is the last row of the table.
        JsonElement last = StubServer.table("counsellors").get(StubServer.table("counsellors").size() - 1);
        JsonObject row = last.getAsJsonObject();
        assertEquals("kiran.rao@example.com", row.get("email").getAsString());
        assertEquals("111111", row.get("uac").getAsString());
        assertEquals("Kiran", row.get("first_name").getAsString());
        assertEquals("Rao", row.get("last_name").getAsString());
        // The date shown as 15/08/1992 is stored as 1992-08-15.
        assertEquals("1992-08-15", row.get("dob").getAsString());
        assertEquals("Other", row.get("gender").getAsString());
        assertEquals("Mysuru", row.get("city").getAsString());

        RegisterationProfileActivity opened = Robolectric.buildActivity(RegisterationProfileActivity.class, home).setup().get();
        View profile = ProfileScreenTest.profileTab(opened);
        profile.findViewById(R.id.SeePersonalDetails).performClick();
        assertEquals("kiran.rao@example.com", ProfileScreenTest.text(profile, R.id.userEmailId));
        // The saved user id and UAC are the new row's id and the code used to sign up.
        assertEquals(row.get("id").getAsString() + " 111111", Utility.getUserId(opened) + " " + Utility.getUserUAC(opened));
    }

    /**
     * Sets one field to a bad value, submits, and expects only that field's error with no dialog,
     * meaning no request was sent. It then restores the field, so each call starts from a valid
     * form.
     */
    private static void assertRefused(ProfileDetails screen, int field, String value, int error) {
        TextView view = screen.findViewById(field);
        String kept = view.getText().toString();
        view.setText(value);
        screen.findViewById(R.id.createUserButton).performClick();
        assertEquals(List.of(error), shownErrors(screen));
        // A null means no dialog has opened at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
        view.setText(kept);
    }

    /** Each missing name, city or gender, or a short date, shows its error and sends nothing; a taken email or a failed request keeps the form open. */
    @Test
    public void missingFieldsShowTheirErrorsAndSendNothing() {
        ProfileDetails screen = signUpScreen("kiran.rao@example.com", "kiran123");
        screen.findViewById(R.id.createUserButton).performClick();
        assertEquals(List.of(R.id.firstNameError, R.id.lastNameError, R.id.dobError, R.id.cityError),
                shownErrors(screen));

        ((TextView) screen.findViewById(R.id.firstName)).setText("Kiran");
        ((TextView) screen.findViewById(R.id.lastName)).setText("Rao");
        ((TextView) screen.findViewById(R.id.city)).setText("Mysuru");
        typeDate(screen, "15081992");
        ShadowToast.reset();
        screen.findViewById(R.id.createUserButton).performClick();
        assertEquals(List.of(), shownErrors(screen));
        assertEquals("Please choose your gender first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((RadioButton) screen.findViewById(R.id.maleRB)).setChecked(true);
        assertRefused(screen, R.id.firstName, "", R.id.firstNameError);
        // A single space counts as a blank name.
        assertRefused(screen, R.id.lastName, " ", R.id.lastNameError);
        assertRefused(screen, R.id.city, "", R.id.cityError);
        // Six digits are too few for a date, so the date error shows.
        assertRefused(screen, R.id.dob, "150819", R.id.dobError);
        // Still the three seeded counsellors, so none of the refused submits created a row.
        assertEquals(3, StubServer.table("counsellors").size());

        // The first stored counsellor is given the same email, so the next sign-up is refused as a
        // duplicate.
        StubServer.table("counsellors").get(0).getAsJsonObject().addProperty("email", "kiran.rao@example.com");
        screen.findViewById(R.id.createUserButton).performClick();
        waitFor(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing() || ShadowDialog.getLatestDialog().isShowing());

        // With the server down the request fails: the wait closes and the form stays.
        System.setProperty("stub.server.port", "1");
        screen.findViewById(R.id.createUserButton).performClick();
        waitFor(() -> "Sign up Unsuccessful".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.start();
        assertFalse(screen.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
    }
}
