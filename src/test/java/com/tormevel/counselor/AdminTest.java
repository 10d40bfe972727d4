/*
 * Robolectric tests for the admin tab, run against the StubServer that AppTest resets before each
 * test. adminTab logs in as the seeded counsellor and switches to the fourth tab. The helpers then
 * lay views out, pop started intents and fill the onboarding dialog. Each test drives the screen
 * by clicks and checks both what is shown and what the stub server's tables now hold, polling with
 * waitFor because replies arrive through the main looper.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormevel.counselor.AdminAccess.AdminVideoAccess;
import com.tormevel.counselor.AdminAccess.OnlineCounsellors;
import com.tormevel.counselor.AdminAccess.ShowUACActivity;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The admin tab's jobs: its cards, onboarding, all live videos and UAC figures. */
public class AdminTest extends AppTest {

    /**
     * Tab index 3 is the fourth tab. Idling the main looper lets the click's posted work run
     * before the test reads the tab.
     */
    static RegisterationProfileActivity adminTab() {
        RegisterationProfileActivity home = logIn();
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Robolectric does not lay views out by itself, so rows are not bound until this exact 1080 by
     * 4000 pass, and findViewHolderForAdapterPosition returns null before it.
     */
    static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    static Intent opened(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call checks only the start
        // caused since the previous call.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Fills the dialog shown last, so a test must open the onboarding dialog first. The text is
     * typed exactly as given, untrimmed.
     */
    private static Dialog onboard(Activity home, String email, String uac) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.emailonboard)).setText(email);
        ((TextView) dialog.findViewById(R.id.uaconboard)).setText(uac);
        dialog.findViewById(R.id.submitOnboard).performClick();
        return dialog;
    }

    /** Each admin card opens its screen. */
    @Test
    public void cardsOpenTheirScreens() {
        Activity home = adminTab();
        home.findViewById(R.id.iv_video).performClick();
        assertEquals(AdminVideoAccess.class.getName(), opened(home).getComponent().getClassName());
        home.findViewById(R.id.Counsellorlivestatus).performClick();
        assertEquals(OnlineCounsellors.class.getName(), opened(home).getComponent().getClassName());
        home.findViewById(R.id.uac_card_view).performClick();
        assertEquals(ShowUACActivity.class.getName(), opened(home).getComponent().getClassName());
    }

    /** Onboarding gives the counsellor with that email the UAC and closes the dialog. */
    @Test
    public void onboardingGivesTheCounsellorTheUac() {
        Activity home = adminTab();
        home.findViewById(R.id.onboarding).performClick();
        // The spaces around the email check that it is trimmed before the server matches it to the
        // seeded counsellor at index 2.
        Dialog dialog = onboard(home, " meera.nair@example.com ", "777777");
        waitFor(() -> "Counsellor Onboard Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("777777", StubServer.table("counsellors").get(2).getAsJsonObject().get("uac").getAsString());
    }

    /** Empty or blank fields send nothing; a refusal shows the server's msg and keeps the dialog. */
    @Test
    public void onboardingRefusals() {
        Activity home = adminTab();
        home.findViewById(R.id.onboarding).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int uacs = StubServer.table("uacs").size();
        // A blank email and a UAC of spaces are both refused on the device: the toast appears at
        // once, and the same dialog stays the latest.
        for (String[] in : new String[][]{{"", "777777"}, {"a@example.com", "   "}}) {
            ShadowToast.reset();
            onboard(home, in[0], in[1]);
            assertEquals("Please fill all fields.", ShadowToast.getTextOfLatestToast());
            assertSame(dialog, ShadowDialog.getLatestDialog());
        }
        // 111111 is a UAC the seed already issued, so the server refuses it. The uacs count taken
        // before the loop shows that nothing was added.
        onboard(home, "new.one@example.com", "111111");
        waitFor(() -> "UAC already issued".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(uacs, StubServer.table("uacs").size());
    }

    /** All live videos: a row per video with name, title and thumbnail; a tap plays it. */
    @Test
    public void allLiveVideosListAndPlay() {
        AdminVideoAccess screen = Robolectric.buildActivity(AdminVideoAccess.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rcv_videos);
        // Three rows for the three seeded videos; the spinner must be gone once they are in.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.pb_loading).getVisibility());
        layOut(rv);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Rohan Das", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("MBA or M.Tech", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The thumbnail loads after binding, so the test waits for it instead of asserting at
        // once.
        waitFor(() -> ((ImageView) row.findViewById(R.id.iv_thumbnail)).getDrawable() != null);
        row.performClick();
        Intent play = opened(screen);
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("https://videos.example/live/5.mp4", play.getStringExtra("videoUrl"));
    }

    /** A false status hides the spinner and says something went wrong. */
    @Test
    public void allLiveVideosFailure() {
        // Emptying the live_videos table makes the stub answer with a false status, the case this
        // test covers.
        com.google.gson.JsonArray videos = StubServer.table("live_videos");
        while (videos.size() > 0) videos.remove(0);
        AdminVideoAccess screen = Robolectric.buildActivity(AdminVideoAccess.class).setup().get();
        waitFor(() -> "Something went wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rcv_videos)).getAdapter().getItemCount());
    }

    /** An issued UAC pages through its counsellor's counted sessions and payout; an unknown one shows msg. */
    @Test
    public void uacFigures() {
        ShowUACActivity screen = Robolectric.buildActivity(ShowUACActivity.class).setup().get();
        ViewPager2 pager = screen.findViewById(R.id.view_pager);
        View root = screen.findViewById(android.R.id.content);
        ((TextView) screen.findViewById(R.id.et_uac)).setText("999999");
        // 999999 is not issued, so the pager never gets an adapter. 123456 is the seeded
        // counsellor's UAC.
        screen.findViewById(R.id.btn_show).performClick();
        waitFor(() -> "Invalid UAC".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(pager.getAdapter());
        ((TextView) screen.findViewById(R.id.et_uac)).setText("123456");
        screen.findViewById(R.id.btn_show).performClick();
        waitFor(() -> pager.getAdapter() != null);
        layOut(root);
        assertTrue(shownTexts(root).containsAll(java.util.List.of("TextView: Counsellor: Asha Verma",
                "TextView: Sessions booked: 8", "TextView: Sessions done: 3", "TextView: Sessions cancelled: 2")));
        // Paging without smooth scroll switches at once. The second layOut binds the payout page
        // before its text is read.
        pager.setCurrentItem(1, false);
        layOut(root);
        assertTrue(shownTexts(root).contains("TextView: Payout: 250 coins"));
    }
}
