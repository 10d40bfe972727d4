/*
 * Tests for the six-box access code screen. The type helper fills one digit per box and checks
 * that focus moves to the next box after each one. A full code the server has issued opens
 * loginPage with the code and finishes this screen. Five digits send nothing, and a code that was
 * not issued shows the incorrect label and keeps the screen open.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UacCodeTest extends AppTest {

    /**
     * The boxes in the order digits are typed; the nth digit goes into BOXES[n - 1].
     */
    private static final int[] BOXES = {R.id.edittext1, R.id.edittext2, R.id.edittext3,
            R.id.edittext4, R.id.edittext5, R.id.edittext6};

    /** Types each digit into its box, checking that the next box takes the focus. */
    private static void type(Activity uac, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            EditText box = uac.findViewById(BOXES[i]);
            // The first box is exempt, and every later box must already have focus because the
            // screen moves focus once the previous box is filled.
            assertTrue("box " + (i + 1) + " has the focus", i == 0 || box.isFocused());
            box.setText(digits.substring(i, i + 1));
        }
    }

    /** An issued code + Continue opens loginPage with the code and finishes the code screen. */
    @Test
    public void issuedCodeOpensLogin() throws Exception {
        Activity uac = launch();
        type(uac, "123456");
        uac.findViewById(R.id.UAC_Continue).performClick();
        // Continue ends by finishing this screen once the code is accepted.
        waitFor(uac::isFinishing);

        Intent next = shadowOf(uac).getNextStartedActivity();
        assertEquals(loginPage.class.getName(), next.getComponent().getClassName());
        assertEquals("123456", next.getStringExtra("UAC"));
    }

    /** Five digits send nothing; a code that is not issued shows the incorrect label and stays. */
    @Test
    public void shortCodeSendsNothingAndUnknownCodeIsIncorrect() throws Exception {
        Activity uac = launch();
        View incorrect = uac.findViewById(R.id.incorrectUAC);
        type(uac, "12345");
        uac.findViewById(R.id.UAC_Continue).performClick();
        // No dialog has opened at all, meaning the five-digit code was never sent.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) uac.findViewById(R.id.edittext6)).setText("9");
        uac.findViewById(R.id.UAC_Continue).performClick();
        waitFor(() -> incorrect.getVisibility() == View.VISIBLE);
        assertFalse(uac.isFinishing());
        assertNull(shadowOf(uac).getNextStartedActivity());
        // The wait dialog closed after the refused code.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) uac.findViewById(R.id.edittext6)).setText("");
        assertTrue(incorrect.getVisibility() == View.GONE);
    }
}
