/*
 * Tests the Doctorate screen, an EducationalDetailsActivity started from menu item 3 of the
 * logged-in home. A complete form, including a certificate uploaded through the browse-and-crop
 * path, is saved as one "doctorate" row and prefilled when the screen reopens. Incomplete or
 * misordered forms are refused and show specific labels. Before each test, DoctorateDetails'
 * static instance is cleared so that a form saved in one test cannot prefill another.
 */
package com.tormevel.counselor;

import static com.tormevel.counselor.Forms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.tormevel.counselor.server.StubServer;

import co.lujun.androidtagview.TagContainerLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class DoctorateTest extends AppTest {

    /**
     * The order must match the "|"-joined strings produced by shown(d, ERRORS).
     */
    private static final int[] ERRORS = {R.id.collegeNameError, R.id.fieldError, R.id.subjectsError, R.id.startError,
            R.id.endError, R.id.awardedError};

    @Before
    public void forgetSavedDetails() throws Exception {
        // Sets the static field named instance to null by reflection.
        forget(DoctorateDetails.class);
    }

    private static EducationalDetailsActivity open(RegisterationProfileActivity home) {
        // The menu click only records an intent; building the activity from that consumed intent
        // is what actually opens the screen.
        shadowOf(home).clickMenuItem(3);
        return Robolectric.buildActivity(EducationalDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Menu → Doctorate: a complete form with a certificate is kept and prefilled on reopening. */
    @Test
    public void doctorateIsSavedAndPrefilledOnReopen() throws Exception {
        RegisterationProfileActivity home = logIn();
        EducationalDetailsActivity d = open(home);
        // Spinner position 7 is saved as July and position 6 as June, as the row check shows.
        fill(d, R.id.ugCollegeName, "IISc Bangalore", R.id.field, "Physics",
                R.id.ugStartMonth, 7, R.id.PGyearSY, "2015", R.id.ugEndMonth, 6, R.id.PGyearEY, "2020");
        addSubjects(d, "Optics", "Lasers");
        ((RadioButton) d.findViewById(R.id.rbyes)).setChecked(true);
        // attach waits for the upload and returns its URL, which must appear unchanged in the
        // certificate column.
        String url = attach(d);
        d.findViewById(R.id.addPGAward).performClick();
        fill(award(d, 0), R.id.awrdTitle, "Young Scientist", R.id.awrdMnth, 3, R.id.awrdYear, "2019");
        save(d, R.id.savePhdDetails);
        // user_id 1 is the logged-in user. Subjects and awards are stored as JSON text, with the
        // award month as a name and the year as a number.
        assertEquals("1|IISc Bangalore|Physics|yes|" + url + "|July|2015|June|2020|[{\"subject\":\"Optics\"},{\"subject\":\"Lasers\"}]|"
                + "[{\"title\":\"Young Scientist\",\"month\":\"March\",\"year\":2019}]", row("doctorate", "user_id", "collage_name",
                "field_of_phd", "phd_awarded", "certificate", "start_month", "start_year", "end_month", "end_year", "subjects", "awards"));

        EducationalDetailsActivity again = open(home);
        // With a certificate saved, browse reads "Change" and the view button is visible.
        assertEquals("IISc Bangalore|Physics|July|2015|June|2020|Change|View", shown(again,
                R.id.ugCollegeName, R.id.field, R.id.ugStartMonth, R.id.PGyearSY, R.id.ugEndMonth, R.id.PGyearEY, R.id.browse, R.id.view));
        assertTrue(((RadioButton) again.findViewById(R.id.rbyes)).isChecked());
        assertEquals(Arrays.asList("Optics", "Lasers"), ((TagContainerLayout) again.findViewById(R.id.tagcontainerLayout)).getTags());
        assertEquals("Young Scientist|March|2019", shown(award(again, 0), R.id.awrdTitle, R.id.awrdMnth, R.id.awrdYear));
    }

    /** Blank subjects, incomplete award rows, missing answers and misordered dates are refused. */
    @Test
    public void incompleteOrMisorderedFormIsRefused() {
        EducationalDetailsActivity d = open(logIn());
        // The blank subject is not added, so the tags are [Optics, Lasers]; crossing index 1
        // removes Lasers.
        addSubjects(d, " ", "Optics", "Lasers");
        crossTag(d, 1);
        assertEquals(Arrays.asList("Optics"), ((TagContainerLayout) d.findViewById(R.id.tagcontainerLayout)).getTags());
        // Removing Optics as well leaves no subjects, which later triggers the "*Subjects" label.
        crossTag(d, 0);
        d.findViewById(R.id.addPGAward).performClick();
        fill(award(d, 0), R.id.awrdTitle, "Young Scientist", R.id.awrdMnth, 3);
        // A second row is refused while row 0 lacks a year. Row 0 shows only "*Year" and no row 1
        // is created.
        d.findViewById(R.id.addPGAward).performClick();
        assertEquals("-|*Year", shown(award(d, 0), R.id.titleError, R.id.arwdError));
        assertEquals(null, award(d, 1));

        refused(d, R.id.savePhdDetails);
        // An empty form shows all six labels.
        assertEquals("*College name|*Field of PhD|*Subjects|*Month and year|*Month and year|*PhD awarded?", shown(d, ERRORS));

        // End June 2015 comes before start July 2015, so the end label reads the range error.
        fill(d, R.id.ugCollegeName, "IISc Bangalore", R.id.field, "Physics",
                R.id.ugStartMonth, 7, R.id.PGyearSY, "2015", R.id.ugEndMonth, 6, R.id.PGyearEY, "2015");
        addSubjects(d, "Optics");
        ((RadioButton) d.findViewById(R.id.rbno)).setChecked(true);
        // An award in 2014, before the 2015 start, gets its own "*Invalid award year" label.
        fill(award(d, 0), R.id.awrdYear, "2014");
        refused(d, R.id.savePhdDetails);
        assertEquals("-|-|-|-|Invaid Date Range|-", shown(d, ERRORS));
        assertEquals("*Invalid award year", shown(award(d, 0), R.id.arwdError));
        // Year 2200 is treated as out of range, and that label replaces the range error on
        // endError.
        fill(d, R.id.PGyearEY, "2200");
        refused(d, R.id.savePhdDetails);
        assertEquals("-|-|-|-|*Invalid end year|-", shown(d, ERRORS));
        // None of the three refusals sent a row.
        assertEquals(0, StubServer.table("doctorate").size());
    }
}
