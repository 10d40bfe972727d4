/*
 * Brings a counsellor online by opening an image preview, then checks the admin's
 * online-counsellors list. The list must show exactly that counsellor with name, levels and
 * avatar, and a tap opens a dialog of details. Finally one counsellor is sent through a Parcel and
 * back, and the rebound row must show the same levels.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.counselor.AdminAccess.InstantCounselor;
import com.tormevel.counselor.AdminAccess.InstantCounsellorAdapter;
import com.tormevel.counselor.AdminAccess.OnlineCounsellors;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The admin's online counsellors. */
public class OnlineCounsellorsTest extends AppTest {

    /** A counsellor whose screen just reported idle is listed with photo, name and levels; a tap shows details. */
    @Test
    public void onlineCounsellorIsListedAndShown() {
        // Opens the admin tab from the helper shared with AdminTest.
        RegisterationProfileActivity home = AdminTest.adminTab();
        ActivityController<PreviewImageActivity> preview = Robolectric.buildActivity(PreviewImageActivity.class,
                new Intent().putExtra("imageURL", "https://app.mentorhub.example/api/user_dir/c1.png")).setup();
        // Opening the preview is what writes the counsellor into the online table; waiting for one
        // entry makes the admin list below non-empty.
        waitFor(() -> StubServer.table("online").size() == 1);
        // Pausing the preview leaves the stored online entry in place for the list to read.
        preview.pause();
        home.findViewById(R.id.Counsellorlivestatus).performClick();
        // Builds the counsellors screen from the intent the admin tab's button started.
        OnlineCounsellors screen = Robolectric.buildActivity(OnlineCounsellors.class, AdminTest.opened(home)).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_counsellors);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The adapter is filled asynchronously, so the list is laid out again before its first
        // holder is read.
        AdminTest.layOut(rv);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Verma", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Class 10, Class 12", ((TextView) row.findViewById(R.id.tv_expert)).getText().toString());
        // The avatar loads after binding, so this waits for a drawable rather than asserting at
        // once.
        waitFor(() -> ((ImageView) row.findViewById(R.id.iv_avatar)).getDrawable() != null);
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains(
                "TextView: Email: asha.verma@example.com\nCity: Pune\nHeadline: Science stream expert"));

        // A copy handed on as a Parcelable keeps the levels that its row shows.
        InstantCounsellorAdapter adapter = (InstantCounsellorAdapter) rv.getAdapter();
        Parcel parcel = Parcel.obtain();
        adapter.getCounsellorList().get(0).writeToParcel(parcel, 0);
        // A Parcel must be rewound to position 0 after writing, or createFromParcel would read
        // from the end.
        parcel.setDataPosition(0);
        // List.of is immutable; the ArrayList copy hands the adapter a list it can change.
        adapter.updateList(new ArrayList<>(List.of(InstantCounselor.CREATOR.createFromParcel(parcel))));
        AdminTest.layOut(rv);
        assertEquals("Class 10, Class 12", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_expert)).getText().toString());
    }
}
