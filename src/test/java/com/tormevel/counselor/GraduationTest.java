/*
 * Tests the Graduation (menu item 1) and Post graduation (menu item 2) screens, both
 * GraduationDetailsActivity, which differ in their degree list, title and target table. open
 * starts the screen from the menu's intent and waits until the degree spinner holds more than its
 * first entry. The Forms helpers then fill the fields, spinners, subject tags and award rows, save
 * or refuse the form, and read the shown texts back. Both detail holders are cleared before each
 * test so saved data cannot prefill a later test.
 */
package com.tormevel.counselor;

import static com.tormevel.counselor.Forms.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tormevel.counselor.server.StubServer;

import co.lujun.androidtagview.TagContainerLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class GraduationTest extends AppTest {

    /**
     * Holds the title, text fields, spinners, the browse label and the view button, in the order
     * of the expected strings.
     */
    private static final int[] FORM = {R.id.textDetails, R.id.ugCollegeName, R.id.ugDegree, R.id.ugMarks, R.id.ugStartMonth,
            R.id.PGyearSY, R.id.ugEndMonth, R.id.PGyearEY, R.id.browse, R.id.view};
    private static final int[] ERRORS = {R.id.collegeNameError, R.id.degreeError, R.id.marksError, R.id.subjectsError,
            R.id.startError, R.id.endError};

    @Before
    public void forgetSavedDetails() throws Exception {
        // Both holders are cleared because each test may open either screen.
        forget(GradutaionDetail.class, PostGraduationDetails.class);
    }

    private static GraduationDetailsActivity open(RegisterationProfileActivity home, int item) {
        shadowOf(home).clickMenuItem(item);
        GraduationDetailsActivity g = Robolectric.buildActivity(GraduationDetailsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Only the "Select" entry is present until the degrees load, so a count above one means
        // the real list has arrived.
        waitFor(() -> g.degree.getCount() > 1);
        return g;
    }

    /** Menu → Graduation: July 2012 to June 2015 with a marksheet and an award in June 2014 is kept and prefilled. */
    @Test
    public void graduationIsSavedAndPrefilledOnReopen() throws Exception {
        RegisterationProfileActivity home = logIn();
        GraduationDetailsActivity g = open(home, 1);
        // Position 0 is "Select", so position 4 in fill is B.Tech.
        assertEquals("Select B.Sc B.Com B.A. B.Tech", String.join(" ", g.underGrad));
        // percentage position 1 chooses GPA, so the row stores the marks as "8.6GPA".
        fill(g, R.id.ugCollegeName, "Fergusson College", R.id.ugDegree, 4, R.id.ugMarks, "8.6",
                R.id.percentage, 1, R.id.ugStartMonth, 7, R.id.PGyearSY, "2012", R.id.ugEndMonth, 6, R.id.PGyearEY, "2015");
        addSubjects(g, "Physics", "Maths");
        String url = attach(g);
        // View opens PreviewImageActivity with the uploaded URL and the source "Marksheet".
        g.findViewById(R.id.view).performClick();
        Intent preview = shadowOf(g).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(url + " Marksheet", preview.getStringExtra("imageURL") + " " + preview.getStringExtra("source"));
        g.findViewById(R.id.addPGAward).performClick();
        fill(award(g, 0), R.id.awrdTitle, "Best Project", R.id.awrdMnth, 6, R.id.awrdYear, "2014");
        save(g, R.id.saveUgDetails);
        // marks joins the number and its unit; the award keeps its year as a JSON number.
        assertEquals("1|Fergusson College|B.Tech|8.6GPA|" + url + "|July|2012|June|2015|[{\"subject\":\"Physics\"},{\"subject\":\"Maths\"}]|"
                + "[{\"title\":\"Best Project\",\"month\":\"June\",\"year\":2014}]", row("graduation", "user_id", "collage_name", "degree",
                "marks", "marksheet", "start_month", "start_year", "end_month", "end_year", "subjects", "awards"));

        GraduationDetailsActivity again = open(home, 1);
        // On reopening, the marks field shows only "8.6", and the unit returns to the spinner.
        assertEquals("Graduation|Fergusson College|B.Tech|8.6|July|2012|June|2015|Change|View", shown(again, FORM));
        assertEquals("GPA", ((GraduationDetailsActivity.SpinnerModel) again.unitSpinner.getSelectedItem()).getTitle());
        assertEquals(Arrays.asList("Physics", "Maths"), ((TagContainerLayout) again.findViewById(R.id.tagcontainerLayout)).getTags());
        assertEquals("Best Project|June|2014", shown(award(again, 0), R.id.awrdTitle, R.id.awrdMnth, R.id.awrdYear));
    }

    /** Menu → Post graduation: its own degrees and title; marks in GPA are kept and prefilled. */
    @Test
    public void postGraduationIsSavedInGpaAndPrefilled() {
        RegisterationProfileActivity home = logIn();
        GraduationDetailsActivity g = open(home, 2);
        // In the post-graduation list, position 3 is MBA.
        assertEquals("Select M.Sc M.A. MBA M.Tech", String.join(" ", g.underGrad));
        fill(g, R.id.ugCollegeName, "IIT Bombay", R.id.ugDegree, 3, R.id.ugMarks, "8.2",
                R.id.percentage, 1, R.id.ugStartMonth, 7, R.id.PGyearSY, "2015", R.id.ugEndMonth, 6, R.id.PGyearEY, "2017");
        addSubjects(g, "Finance");
        save(g, R.id.saveUgDetails);
        assertEquals("IIT Bombay|MBA|8.2GPA", row("post_graduation", "collage_name", "degree", "marks"));

        GraduationDetailsActivity again = open(home, 2);
        // Without an upload, browse reads "Browse" and the view button is hidden ("-").
        assertEquals("Post Graduation|IIT Bombay|MBA|8.2|July|2015|June|2017|Browse|-", shown(again, FORM));
        assertEquals("GPA", ((GraduationDetailsActivity.SpinnerModel) again.unitSpinner.getSelectedItem()).getTitle());
    }

    /** Blank subjects, incomplete award rows, missing fields and misordered dates are refused. */
    @Test
    public void incompleteOrMisorderedFormIsRefused() {
        GraduationDetailsActivity g = open(logIn(), 1);
        // A blank subject shows a toast and is not added as a tag.
        addSubjects(g, "  ");
        assertEquals("Enter a Subject.", ShadowToast.getTextOfLatestToast());
        addSubjects(g, "Physics", "Maths");
        // Crossing index 0 removes Physics, leaving Maths; the second cross leaves no subjects.
        crossTag(g, 0);
        assertEquals(Arrays.asList("Maths"), ((TagContainerLayout) g.findViewById(R.id.tagcontainerLayout)).getTags());
        crossTag(g, 0);
        g.findViewById(R.id.addPGAward).performClick();
        // Adding a second row while row 0 is empty is refused. Row 0 shows both of its labels and
        // no row 1 exists.
        g.findViewById(R.id.addPGAward).performClick();
        assertEquals("*Title|*Month and Year", shown(award(g, 0), R.id.titleError, R.id.arwdError));
        assertEquals(null, award(g, 1));

        refused(g, R.id.saveUgDetails);
        // An empty form shows all six labels.
        assertEquals("*College name|*Degree|*Marks|*Subjects|*Month and year|*Month and year", shown(g, ERRORS));

        // Degree position 1 is B.Sc. End June 2012 comes before start July 2012, which gives the
        // range error.
        fill(g, R.id.ugCollegeName, "Fergusson College", R.id.ugDegree, 1, R.id.ugMarks, "72",
                R.id.ugStartMonth, 7, R.id.PGyearSY, "2012", R.id.ugEndMonth, 6, R.id.PGyearEY, "2012");
        addSubjects(g, "Physics");
        // An award in May 2011, before the July 2012 start, shows the same range text on its own
        // row without an asterisk.
        fill(award(g, 0), R.id.awrdTitle, "Best Project", R.id.awrdMnth, 5, R.id.awrdYear, "2011");
        refused(g, R.id.saveUgDetails);
        assertEquals("-|-|-|-|-|Invaid Date Range", shown(g, ERRORS));
        assertEquals("Invaid Date Range", shown(award(g, 0), R.id.arwdError));
        // Year 2200 is refused both as the end year and as the award year, each with its own
        // label.
        fill(g, R.id.PGyearEY, "2200");
        fill(award(g, 0), R.id.awrdYear, "2200");
        refused(g, R.id.saveUgDetails);
        assertEquals("-|-|-|-|-|*Invalid end year", shown(g, ERRORS));
        assertEquals("*Year", shown(award(g, 0), R.id.arwdError));
        // None of the refusals sent a row.
        assertEquals(0, StubServer.table("graduation").size());
    }
}
