/*
 * Drives the login screen with a seeded counsellor's credentials and checks the app's state
 * afterwards. A successful login finishes the screen, starts RegisterationProfileActivity and
 * fills Utility with the counsellor's stored fields. A refused login keeps the screen open, starts
 * nothing and leaves Utility's user id empty.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /** A seeded counsellor logs in: Utility holds the counsellor's fields and the home opens. */
    @Test
    public void seededCounsellorLogsInAndHomeOpens() {
        loginPage login = loginWith("654321", "rohan.das@example.com", "rohan123");
        login.findViewById(R.id.loginButton).performClick();
        // The login request completes off the click, so the next intent is only read once the
        // screen has begun finishing.
        waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterationProfileActivity.class.getName(), next.getComponent().getClassName());
        // The id "2" and the other fields come from the server's record for this counsellor, not
        // from what was typed, apart from the email.
        assertEquals("2", Utility.getUserId(login));
        assertEquals("Rohan", Utility.getUserFirstName(login));
        assertEquals("Das", Utility.getUserLasstName(login));
        assertEquals("rohan.das@example.com", Utility.getUserEmail(login));
        assertEquals("1995-11-02", Utility.getUserDOB(login));
        assertEquals("Male", Utility.getUserGender(login));
        assertEquals("Kolkata", Utility.getUserCity(login));
        assertEquals("9123456780", Utility.getUserMobile(login));
        // The UAC code checked here is the one typed into loginWith, so it is stored alongside the
        // server's fields.
        assertEquals("654321", Utility.getUserUAC(login));
    }

    /** An empty field shows its error and sends nothing; a wrong password shows the server's message. */
    @Test
    public void emptyFieldAndWrongPasswordAreRefused() {
        loginPage login = loginWith("123456", "", "asha123");
        login.findViewById(R.id.loginButton).performClick();
        // Validation runs field by field: the empty email gets "Required" while the filled
        // password gets no error.
        assertEquals("Required", ((TextView) login.findViewById(R.id.loginEmail)).getError().toString());
        assertNull(((TextView) login.findViewById(R.id.loginPassword)).getError());
        // No dialog means no request was started for the invalid form.
        assertNull(ShadowDialog.getLatestDialog());

        ((TextView) login.findViewById(R.id.loginEmail)).setText("asha.verma@example.com");
        ((TextView) login.findViewById(R.id.loginPassword)).setText("asha124");
        login.findViewById(R.id.loginButton).performClick();
        // The server's refusal arrives later as a toast, so the test waits until one exists before
        // reading its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty user id shows that a refused login writes nothing into Utility.
        assertEquals("", Utility.getUserId(login));
    }
}
