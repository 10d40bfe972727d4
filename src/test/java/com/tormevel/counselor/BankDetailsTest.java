/*
 * Checks the round trip of bank details. The editor opened from the Profile tab loads them from
 * the stub server, Save writes edits back, and the Profile tab shows them on its next load.
 */
package com.tormevel.counselor;

import static com.tormevel.counselor.ProfileScreenTest.asha;
import static com.tormevel.counselor.ProfileScreenTest.profileTab;
import static com.tormevel.counselor.ProfileScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The bank details editor, opened by the Profile tab's bank edit button. */
public class BankDetailsTest extends AppTest {

    /** The editor opens prefilled; Save keeps the details on the server and the Profile tab then shows them. */
    @Test
    public void savedBankDetailsShowOnTheProfile() {
        RegisterationProfileActivity home = logIn();
        profileTab(home).findViewById(R.id.editBD).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        PaymentDetailsActivity editor = Robolectric.buildActivity(PaymentDetailsActivity.class, intent).setup().get();
        View v = editor.findViewById(android.R.id.content);
        // A filled PAN field shows that the prefill has arrived before all seven fields are
        // compared.
        waitFor(() -> !text(v, R.id.panField).isEmpty());
        assertEquals("State Bank of India 12345678901 SBIN0001234 B-204 FC Road 123412341234 ABCDE1234F",
                text(v, R.id.bankField, R.id.accountNumberField, R.id.ifscField, R.id.flatNumberField, R.id.streetNameField,
                        R.id.aadhaarField, R.id.panField));

        ((TextView) v.findViewById(R.id.bankField)).setText("Canara Bank");
        ((TextView) v.findViewById(R.id.ifscField)).setText(" CNRB0000456 ");
        // The IFSC is typed with spaces around it. The server row, under the key ifci, must hold
        // it trimmed, and the untouched account number must stay unchanged.
        v.findViewById(R.id.saveBankDetails).performClick();
        waitFor(editor::isFinishing);
        assertEquals("CNRB0000456", asha().get("ifci").getAsString());
        assertEquals("12345678901", asha().get("account_number").getAsString());

        // The Profile tab is read again and polled until the new bank name shows, since its text
        // comes from a fresh load.
        View profile = profileTab(home);
        waitFor(() -> text(profile, R.id.bankName).equals("Canara Bank"));
        assertEquals("CNRB0000456", text(profile, R.id.ifsc));
    }
}
