/*
 * Checks the home's Profile tab, which shows personal, professional and bank sections with one
 * open at a time. profileTab() opens the tab, and text() reads the shown text of views; both are
 * also used by other test classes, as is asha(), the first counsellor row, which tests edit to
 * change what the server returns. open() turns the visible sections into letters to compare
 * against.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;

/** The Profile tab of the home: personal, professional and bank details. */
public class ProfileScreenTest extends AppTest {

    /**
     * The Profile tab is the tabs' third child; idling the main looper lets the fragment be
     * attached before its view is read.
     */
    static View profileTab(RegisterationProfileActivity home) {
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.tabContainer).getView();
    }

    /** The texts of the given views, joined by spaces. */
    static String text(View root, int... ids) {
        StringBuilder shown = new StringBuilder();
        // Texts are joined with a single space and none before the first, so one id gives its text
        // unchanged.
        for (int id : ids) shown.append(shown.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        return shown.toString();
    }

    static JsonObject asha() {
        return StubServer.table("counsellors").get(0).getAsJsonObject();
    }

    private static String open(View v) {
        int[] ids = {R.id.PersonalDetailsLayout, R.id.professionalDetailsLayout, R.id.bankDetailsLayout};
        String open = "";
        for (int i = 0; i < 3; i++) {
            // Adds P, R or B for each visible section in that order, so only the professional
            // section open gives "R" and none gives "".
            open += v.findViewById(ids[i]).getVisibility() == View.VISIBLE ? "PRB".charAt(i) : "";
        }
        return open;
    }

    /** The tab opens on the professional section; each header opens its own section only; all texts are filled. */
    @Test
    public void profileTabShowsDetailsOneSectionAtATime() {
        View v = profileTab(logIn());
        // Waits for one field from each section, since their data arrives separately.
        waitFor(() -> !text(v, R.id.yearsOfExperience).isEmpty() && !text(v, R.id.linkdin_profile).isEmpty() && !text(v, R.id.ifsc).isEmpty());
        assertEquals("R", open(v));
        assertEquals("https://www.linkedin.com/in/asha-verma Ten years of guiding students into science and engineering. "
                + "Expertise: Class 12 Experience: 5 years", text(v, R.id.linkdin_profile, R.id.profile_bio, R.id.expertise, R.id.yearsOfExperience));

        v.findViewById(R.id.SeePersonalDetails).performClick();
        assertEquals("P", open(v));
        // Period.between counts only whole years, so the expected age follows today's date like
        // the screen's does.
        int age = Period.between(LocalDate.of(1990, 4, 15), LocalDate.now()).getYears();
        assertEquals("asha.verma@example.com +919876543210 " + age + " Years, Female from Pune", text(v, R.id.userEmailId, R.id.contact, R.id.age));

        v.findViewById(R.id.seeBankDetails).performClick();
        assertEquals("B", open(v));
        assertEquals("State Bank of India 12345678901 SBIN0001234 B-204 FC Road 123412341234 ABCDE1234F",
                text(v, R.id.bankName, R.id.accNumber, R.id.ifsc, R.id.flatNumber, R.id.streetName, R.id.aadhaar, R.id.pan));
        // Tapping the open section's header again closes it, leaving no section visible.
        v.findViewById(R.id.seeBankDetails).performClick();
        assertEquals("", open(v));
    }

    /** A birthday still to come this year takes a year off, one year of experience (or a non-number) reads "year", no mobile hides the row; leaving the tab before its requests fail is no crash. */
    @Test
    public void ageExperienceAndMobileRules() {
        JsonObject c = asha();
        // A birth date one day after today, 28 years back, is 27 whole years ago, so "27 Years" is
        // expected.
        c.addProperty("dob", LocalDate.now().plusDays(1).minusYears(28).toString());
        c.addProperty("yearsOfExperience", "1");
        c.addProperty("mobile", "");
        RegisterationProfileActivity home = logIn();
        View v = profileTab(home);
        waitFor(() -> !text(v, R.id.yearsOfExperience).isEmpty());
        // Experience of exactly 1 reads "year"; other numbers read "years", as "5 years" in the
        // first test shows.
        assertEquals("Experience: 1 year", text(v, R.id.yearsOfExperience));
        assertEquals("27 Years, Female from Pune", text(v, R.id.age));
        assertEquals(View.GONE, v.findViewById(R.id.contact).getVisibility());

        // A value that is not a number is shown as is, followed by "year".
        c.addProperty("yearsOfExperience", "one");
        // Opening the tab again reloads the counsellor, so the edited value is shown without
        // logging in again.
        View again = profileTab(home);
        waitFor(() -> !text(again, R.id.yearsOfExperience).isEmpty());
        assertEquals("Experience: one year", text(again, R.id.yearsOfExperience));

        // With the stub port property set to 1, requests the reopened tab makes after this fail.
        System.setProperty("stub.server.port", "1");
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(2).performClick();
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0).performClick();
        // Switching to the first tab at once means the failures arrive after the Profile tab was
        // left; pollFor(500) gives them time to arrive before StubServer.start() runs.
        pollFor(500);
        StubServer.start();
    }
}
