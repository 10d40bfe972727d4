package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.counselor.AdminAccess.InstantCounselor;
import com.tormevel.counselor.AdminAccess.OnlineCounsellors;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The admin's online counsellors, and the counsellor record they are built from. */
public class OnlineCounsellorsTest extends AppTest {

    /** A counsellor whose screen just reported idle is listed with photo, name and levels; a tap shows details. */
    @Test
    public void onlineCounsellorIsListedAndShown() {
        RegisterationProfileActivity home = AdminTest.adminTab();
        ActivityController<PreviewImageActivity> preview = Robolectric.buildActivity(PreviewImageActivity.class,
                new Intent().putExtra("imageURL", "https://app.mentorhub.example/api/user_dir/c1.png")).setup();
        waitFor(() -> StubServer.table("online").size() == 1);
        preview.pause();
        home.findViewById(R.id.Counsellorlivestatus).performClick();
        OnlineCounsellors screen = Robolectric.buildActivity(OnlineCounsellors.class, AdminTest.opened(home)).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_counsellors);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        AdminTest.layOut(rv);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Verma", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Class 10, Class 12", ((TextView) row.findViewById(R.id.tv_expert)).getText().toString());
        waitFor(() -> ((ImageView) row.findViewById(R.id.iv_avatar)).getDrawable() != null);
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains(
                "TextView: Email: asha.verma@example.com\nCity: Pune\nHeadline: Science stream expert"));
    }

    /** A Parcel round trip keeps every parcelled field, a null coId too, and leaves the levels out. */
    @Test
    public void instantCounselorParcelRoundTrip() {
        for (Integer id : new Integer[]{7, null}) {
            List<InstantCounselor.StudentEducationLevel> levels = new ArrayList<>();
            levels.add(new InstantCounselor.StudentEducationLevel("Class 9"));
            InstantCounselor in = new InstantCounselor(id, "e", "f", "l", "p", "d", "g", "v", "c", "el", levels, "a", "h", "r", "n");
            Parcel parcel = Parcel.obtain();
            in.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            InstantCounselor out = InstantCounselor.CREATOR.createFromParcel(parcel);
            assertEquals(id, out.getCoId());
            assertEquals(Arrays.asList("e", "f", "l", "p", "d", "g", "v", "c", "el", "a", "h", "r", "n"),
                    Arrays.asList(out.getEmail(), out.getFirstName(), out.getLastName(), out.getProfilePic(), out.getDob(),
                            out.getGender(), out.getVideocallChannelName(), out.getCity(), out.getEducationLevel(),
                            out.getAbout(), out.getHeadline(), out.getRatings(), out.getNotificationToken()));
            assertNull(out.getStudentEducationLevel());
        }
    }
}
