/*
 * Checks the professional details editor end to end against the stub server's counsellor row. It
 * covers loading every field, saving one field at a time, refusing empty input, and the three
 * picture slots. Each save button posts one field and shows its own toast, which the test waits
 * for before the next save. An empty field shows a toast and closes the editor, so every
 * empty-field check opens a new editor.
 */
package com.tormevel.counselor;

import static com.tormevel.counselor.EditProfileTest.redJpeg;
import static com.tormevel.counselor.EditProfileTest.shown;
import static com.tormevel.counselor.ProfileScreenTest.asha;
import static com.tormevel.counselor.ProfileScreenTest.profileTab;
import static com.tormevel.counselor.ProfileScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The professional details editor, opened by the Profile tab's LinkedIn edit button. */
public class ProfessionalDetailsTest extends AppTest {

    /**
     * Builds the editor without an intent; the two fields it waits on are filled only once the
     * server's data has arrived.
     */
    private static ProfessionalDetails open() {
        ProfessionalDetails screen = Robolectric.buildActivity(ProfessionalDetails.class).setup().get();
        View v = screen.findViewById(android.R.id.content);
        waitFor(() -> !text(v, R.id.linkedin).isEmpty() && !text(v, R.id.bio).isEmpty());
        return screen;
    }

    /** The editor loads every field; each Save posts only its own field, which the server keeps, and shows its message. */
    @Test
    public void eachSaveKeepsItsOwnField() {
        View profile = profileTab(logIn());
        profile.findViewById(R.id.editLinkedin).performClick();
        Intent intent = shadowOf((Activity) profile.getContext()).getNextStartedActivity();
        // Builds the editor from the intent the profile's edit button started, so it opens as it
        // would from the Profile tab.
        ProfessionalDetails screen = Robolectric.buildActivity(ProfessionalDetails.class, intent).setup().get();
        View v = screen.findViewById(android.R.id.content);
        waitFor(() -> !text(v, R.id.linkedin).isEmpty() && !text(v, R.id.bio).isEmpty());
        assertEquals("https://www.linkedin.com/in/asha-verma 5 https://www.youtube.com/watch?v=asha01 Ten years of guiding students into science and engineering.",
                text(v, R.id.linkedin, R.id.yearsOfExperience, R.id.youtube, R.id.bio));
        // The seeded expertise of Class 12 checks the class12 radio button.
        assertTrue(((RadioButton) v.findViewById(R.id.class12)).isChecked());

        // Each row holds the field id, its save button, the server key, the new value and the
        // toast that save shows.
        Object[][] saves = {
                {R.id.linkedin, R.id.save, "linkdin_profile", "in/asha", "LinkedIn profile updated"},
                {R.id.bio, R.id.saveB, "profile_bio", "New bio", "Bio updated"},
                {R.id.yearsOfExperience, R.id.saveY, "yearsOfExperience", "6", "Years of experience updated"},
                {R.id.graduates, R.id.saveE, "expertise", "Graduates", "Expertise updated"},
                {R.id.youtube, R.id.saveYou, "youtube", "yt/asha", "YouTube link updated"}};
        for (Object[] save : saves) {
            TextView field = v.findViewById((int) save[0]);
            // A RadioButton is a TextView, so it shares the loop, but it is clicked, since setText
            // would only change its label.
            if (field instanceof RadioButton) field.performClick();
            else field.setText((String) save[3]);
            v.findViewById((int) save[1]).performClick();
            // Waiting for this save's own toast keeps saves from overlapping and tells each save's
            // reply apart.
            waitFor(() -> save[4].equals(ShadowToast.getTextOfLatestToast()));
        }
        for (Object[] save : saves) {
            // The server row must hold every new value; for the radio button, "Graduates" is the
            // value stored for its click.
            assertEquals(save[3], asha().get((String) save[2]).getAsString());
        }
    }

    /** An empty text field, or no expertise chosen, is not sent: "You did not enter anything" shows and the editor closes. */
    @Test
    public void emptyFieldIsNotSent() {
        logIn();
        int[][] fields = {{R.id.linkedin, R.id.save}, {R.id.bio, R.id.saveB}, {R.id.yearsOfExperience, R.id.saveY}, {R.id.youtube, R.id.saveYou}};
        for (int[] field : fields) {
            ProfessionalDetails screen = open();
            ((TextView) screen.findViewById(field[0])).setText("");
            // Clearing toasts first ensures the toast read below comes from this click.
            ShadowToast.reset();
            screen.findViewById(field[1]).performClick();
            assertEquals("You did not enter anything", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
        // Blanking the stored expertise leaves no radio button checked when the editor loads,
        // which counts as entering nothing.
        asha().addProperty("expertise", "");
        ProfessionalDetails screen = open();
        ShadowToast.reset();
        screen.findViewById(R.id.saveE).performClick();
        assertEquals("You did not enter anything", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** Each picture: browse shows a preview, Upload stores it, and the editor serves it back when opened again. */
    @Test
    public void eachPictureIsUploadedAndServedBack() throws IOException {
        logIn();
        ProfessionalDetails screen = open();
        int[][] slots = {{R.id.profile_bio_pic1, R.id.p1Browse, R.id.p1Upload}, {R.id.profile_bio_pic2, R.id.p2Browse, R.id.p2Upload},
                {R.id.profile_bio_pic3, R.id.p3Browse, R.id.p3Upload}};
        for (int n = 0; n < 3; n++) {
            ImageView picture = screen.findViewById(slots[n][0]);
            // Each slot first waits for its initial picture, which shows as blue, so the red check
            // below proves the preview changed.
            waitFor(() -> shown(picture) == Color.BLUE);
            screen.findViewById(slots[n][1]).performClick();
            Intent browse = shadowOf(screen).getNextStartedActivityForResult().intent;
            // Returns the red JPEG as the browse result, which the editor shows in the slot before
            // any upload.
            shadowOf(screen).receiveResult(browse, Activity.RESULT_OK, new Intent().setData(redJpeg()));
            assertEquals(Color.RED, shown(picture));
            screen.findViewById(slots[n][2]).performClick();
            String key = "profile_bio_pic" + (n + 1);
            // The upload stores a .jpg file name under profile_bio_pic1 to 3 in the server row.
            waitFor(() -> asha().get(key).getAsString().endsWith(".jpg"));
        }
        ProfessionalDetails again = open();
        for (int[] slot : slots) {
            // A new editor loads the pictures again from the server, so red here shows the uploads
            // were stored and served back.
            waitFor(() -> shown(again.findViewById(slot[0])) == Color.RED);
        }
    }
}
