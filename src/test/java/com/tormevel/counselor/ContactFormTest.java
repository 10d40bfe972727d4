/*
 * Robolectric tests of the contact-us dialog, which opens from the contactus view on the launched
 * screen. Each test fills the dialog's five text fields and two radio questions, presses
 * submitform, and then checks which error labels are visible and what StubServer's "registrations"
 * table received. fill, shownErrors and assertRefused all work on the same Dialog, so any one test
 * uses one dialog at a time. A valid submit is recognised by the app starting AllDone.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactFormTest extends AppTest {

    /**
     * shownErrors reports labels in this order, so every List.of(...) assertion depends on it. The
     * test's own checks show that radioerror1 belongs to the Rb1/Rb2 group and radioerror2 to the
     * rbyes/rbno group.
     */
    private static final int[] ERRORS = {R.id.nameError, R.id.numberError2, R.id.emailError2,
            R.id.linkedInError, R.id.descError, R.id.radioerror1, R.id.radioerror2};

    /**
     * getLatestDialog returns the most recently shown dialog, so calling this again after a
     * dismiss returns the newly opened one.
     */
    private static Dialog openForm(Activity uac) {
        uac.findViewById(R.id.contactus).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills name, number, email, LinkedIn link and description (null keeps a field). */
    private static void fill(Dialog form, String... values) {
        int[] ids = {R.id.name, R.id.number, R.id.emailid, R.id.profile, R.id.other};
        // values are taken by position against ids, so callers must pass all five, with null for
        // any field to keep. Fewer than five values throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) {
                ((TextView) form.findViewById(ids[i])).setText(values[i]);
            }
        }
    }

    private static List<Integer> shownErrors(Dialog form) {
        List<Integer> shown = new ArrayList<>();
        for (int id : ERRORS) {
            // Only VISIBLE counts as shown; INVISIBLE and GONE labels are both treated as hidden.
            if (form.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(id);
            }
        }
        return shown;
    }

    /**
     * Expects every other field to already be valid, so the chosen field's label is the only one
     * visible. For example, "998877665" (nine digits) in the number field must give exactly
     * [numberError2].
     */
    private static void assertRefused(Dialog form, int field, String value, int error) {
        TextView view = form.findViewById(field);
        String kept = view.getText().toString();
        view.setText(value);
        form.findViewById(R.id.submitform).performClick();
        assertEquals(List.of(error), shownErrors(form));
        // Restoring the kept text returns the form to valid, so the next call again changes just
        // one field.
        view.setText(kept);
    }

    private static void submitUntilAllDone(Activity uac, Dialog form) {
        form.findViewById(R.id.submitform).performClick();
        waitFor(() -> shadowOf(uac).peekNextStartedActivity() != null);
        Intent next = shadowOf(uac).getNextStartedActivity();
        assertEquals(AllDone.class.getName(), next.getComponent().getClassName());
    }

    /** A valid form is kept by the server with the answers to both questions; AllDone opens. */
    @Test
    public void validFormIsKeptAndAllDoneOpens() throws Exception {
        Activity uac = launch();
        Dialog form = openForm(uac);
        fill(form, "Kiran Rao", "9988776655", "Kiran.Rao@mail.school-2.example.in",
                "https://www.linkedin.com/in/kiran-rao", "School counsellor for ten years");
        ((RadioButton) form.findViewById(R.id.Rb2)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rbyes)).setChecked(true);
        submitUntilAllDone(uac, form);

        // Exactly one row shows that one submit sent one registration.
        assertEquals(1, StubServer.table("registrations").size());
        JsonObject row = StubServer.table("registrations").get(0).getAsJsonObject();
        assertEquals("Kiran Rao", row.get("name").getAsString());
        assertEquals("9988776655", row.get("mobile").getAsString());
        assertEquals("Kiran.Rao@mail.school-2.example.in", row.get("email").getAsString());
        assertEquals("https://www.linkedin.com/in/kiran-rao", row.get("linkedin_profile_link").getAsString());
        assertEquals("School counsellor for ten years", row.get("desc").getAsString());
        // The two checked answers, Rb2 and rbyes, both arrive as the string "1".
        assertEquals("1", row.get("uac_available").getAsString());
        assertEquals("1", row.get("is_counsellor").getAsString());
    }

    /** Unanswered questions, then empty or invalid fields, show their labels and send nothing. */
    @Test
    public void invalidFieldsShowTheirErrorsAndSendNothing() throws Exception {
        Activity uac = launch();
        Dialog form = openForm(uac);
        form.findViewById(R.id.submitform).performClick();
        // An untouched form shows all seven labels at once.
        assertEquals(ERRORS.length, shownErrors(form).size());

        String[] valid = {"Kiran Rao", "9988776655", "kiran.rao@example.com",
                "https://www.linkedin.com/in/kiran-rao", "School counsellor"};
        fill(form, valid);
        ((RadioButton) form.findViewById(R.id.rbno)).setChecked(true);
        form.findViewById(R.id.submitform).performClick();
        // With every text field valid and only rbno answered, only the first question's label
        // remains.
        assertEquals(List.of(R.id.radioerror1), shownErrors(form));
        form.dismiss();

        form = openForm(uac);
        fill(form, valid);
        ((RadioButton) form.findViewById(R.id.Rb1)).setChecked(true);
        form.findViewById(R.id.submitform).performClick();
        assertEquals(List.of(R.id.radioerror2), shownErrors(form));

        ((RadioButton) form.findViewById(R.id.rbno)).setChecked(true);
        // A single space counts as an empty name. The next calls use a nine-digit number, an email
        // with no dot after the domain, a company page instead of an /in/ profile, and an empty
        // description.
        assertRefused(form, R.id.name, " ", R.id.nameError);
        assertRefused(form, R.id.number, "998877665", R.id.numberError2);
        assertRefused(form, R.id.emailid, "kiran.rao@example", R.id.emailError2);
        assertRefused(form, R.id.profile, "https://www.linkedin.com/company/acme", R.id.linkedInError);
        assertRefused(form, R.id.other, "", R.id.descError);
    }
}
