/*
 * Tests ProfileDetails in edit mode, reached through editPD on the profile tab. The tests cover
 * prefilled fields and level checkboxes, submit with the server's stored result, field validation,
 * changing the picture, and filling the city from a location fix. openEdit starts ProfileDetails
 * from the intent the tab fired and waits until the five level checkboxes exist. boxes and ticks
 * read those checkboxes in layout order. Pictures are told apart by the colour of one pixel, and
 * NagpurGeocoder makes any location resolve to Nagpur.
 */
package com.tormevel.counselor;

import static com.tormevel.counselor.ProfileScreenTest.asha;
import static com.tormevel.counselor.ProfileScreenTest.profileTab;
import static com.tormevel.counselor.ProfileScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** Editing the personal details (ProfileDetails in edit mode), its picture and location. */
public class EditProfileTest extends AppTest {

    @Implements(Geocoder.class)
    public static class NagpurGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Nagpur");
            return List.of(address);
        }
    }

    /**
     * Writes an 8x8 red JPEG to a temp file. JPEG is lossy, so decoded pixels may not be exactly
     * 255 red, which is why shown uses a threshold.
     */
    static Uri redJpeg() throws IOException {
        File file = File.createTempFile("picked", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Returns 0 when there is no BitmapDrawable or the pixel is neither colour. Only pixel (0,0)
     * is sampled, and red is tested before blue.
     */
    static int shown(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        int px = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
        // For example, a decoded pixel of (250, 3, 2) has red above 200 and yields Color.RED.
        return Color.red(px) > 200 ? Color.RED : Color.blue(px) > 200 ? Color.BLUE : 0;
    }

    private static ProfileDetails openEdit(View profile) {
        profile.findViewById(R.id.editPD).performClick();
        // The profile view's context is the hosting activity. getNextStartedActivity consumes the
        // intent that editPD started.
        Intent intent = shadowOf((Activity) profile.getContext()).getNextStartedActivity();
        ProfileDetails edit = Robolectric.buildActivity(ProfileDetails.class, intent).setup().get();
        // The checkboxes appear only after the levels have loaded, so the test waits for all five
        // before using the screen.
        waitFor(() -> boxes(edit).size() == 5);
        return edit;
    }

    private static Map<String, CheckBox> boxes(Activity edit) {
        Map<String, CheckBox> boxes = new LinkedHashMap<>();
        // Every touchable in layout1 is cast to CheckBox. LinkedHashMap keeps layout order, so
        // keySet and ticks line up, and a duplicate label would replace the earlier box.
        for (View box : edit.findViewById(R.id.layout1).getTouchables()) boxes.put(((CheckBox) box).getText().toString(), (CheckBox) box);
        return boxes;
    }

    private static String ticks(Activity edit) {
        return boxes(edit).values().stream().map(CheckBox::isChecked).collect(Collectors.toList()).toString();
    }

    /** Edit opens prefilled with the logged-in levels ticked; Submit sends the ticked levels, stores the reply and closes; the tab shows the new city; the next edit has the levels ticked. */
    @Test
    public void editSubmitsFieldsAndTickedLevels() {
        new CounsellingExpertiseDetails(new ArrayList<>());
        RegisterationProfileActivity home = logIn();
        View profile = profileTab(home);
        ProfileDetails edit = openEdit(profile);
        View v = edit.findViewById(android.R.id.content);
        // ProfileScreenTest.text joins the views' texts with spaces. The date shows as 15/04/1990
        // here but is stored as 1990-04-15.
        assertEquals("Asha Verma 15/04/1990 Pune 9876543210 Career counsellor for science students. Submit",
                text(v, R.id.firstName, R.id.lastName, R.id.dob, R.id.city, R.id.phoneNumber, R.id.aboutDetails, R.id.createUserButton));
        assertTrue(((RadioButton) v.findViewById(R.id.femaleRB)).isChecked());
        assertEquals("[Class 9, Class 10, Class 11, Class 12, Graduation]", boxes(edit).keySet().toString());
        // Class 10 and Class 12 are ticked from the login data.
        assertEquals("[false, true, false, true, false]", ticks(edit));

        ((TextView) v.findViewById(R.id.city)).setText("Mumbai");
        // Clicks toggle the boxes: Class 11 is ticked and Class 12 unticked, leaving Class 10 and
        // Class 11 to be sent.
        boxes(edit).get("Class 11").performClick();
        boxes(edit).get("Class 12").performClick();
        v.findViewById(R.id.createUserButton).performClick();
        // The screen finishing marks that the submit reply has been handled.
        waitFor(edit::isFinishing);
        assertEquals("Mumbai 1990-04-15 [{\"expertLevel\":\"Class 10\"},{\"expertLevel\":\"Class 11\"}]", asha().get("city").getAsString() + " "
                + asha().get("dob").getAsString() + " " + asha().get("student_education_level").getAsString());
        assertEquals("Mumbai", Utility.getUserCity(home));
        // The edit screen's result is handed to home by hand; after that, the tab shows the new
        // city.
        shadowOf(home).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        assertTrue(text(profile, R.id.age).endsWith("Female from Mumbai"));

        ProfileDetails again = openEdit(profile);
        // The new levels, Class 10 and Class 11, come back ticked.
        assertEquals("[false, true, true, false, false]", ticks(again));
    }

    /** An empty first name or city, or a short mobile number, shows its error on Submit and sends nothing. */
    @Test
    public void emptyNameOrCityShowsItsError() {
        ProfileDetails edit = openEdit(profileTab(logIn()));
        ((TextView) edit.findViewById(R.id.firstName)).setText("");
        ((TextView) edit.findViewById(R.id.city)).setText("");
        Forms.refused(edit, R.id.createUserButton);
        // Each empty field shows its own label, while the last name, left as it was, keeps its
        // label hidden.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.firstNameError).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.cityError).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.lastNameError).getVisibility());
        // With name and city valid, the five-digit phone number alone is refused.
        Forms.fill(edit, R.id.firstName, "Asha", R.id.city, "Pune", R.id.phoneNumber, "98765");
        Forms.refused(edit, R.id.createUserButton);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.numberError).getVisibility());
    }

    /** Browse shows the picked picture; Save stores it; get_profile_image.php then names it and the screen loads it. */
    @Test
    public void pickedPictureIsSavedAndServedBack() throws IOException {
        View profile = profileTab(logIn());
        ProfileDetails edit = openEdit(profile);
        ImageView picture = edit.findViewById(R.id.profileImage);
        // The screen first loads the blue picture served for the user.
        waitFor(() -> shown(picture) == Color.BLUE);
        edit.findViewById(R.id.updatePic).performClick();
        Intent browse = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The red JPEG's Uri is returned as the picker's result, and the preview shows it at once.
        shadowOf(edit).receiveResult(browse, Activity.RESULT_OK, new Intent().setData(redJpeg()));
        assertEquals(Color.RED, shown(picture));
        // After a new picture is picked, the savePic button is visible.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.savePic).getVisibility());

        edit.findViewById(R.id.savePic).performClick();
        // The toast text is the only signal that the upload finished.
        waitFor(() -> "Upload Successful".equals(ShadowToast.getTextOfLatestToast()));
        ImageView reloaded = openEdit(profile).findViewById(R.id.profileImage);
        // A freshly opened edit screen shows red only if the server now serves the uploaded
        // picture.
        waitFor(() -> shown(reloaded) == Color.RED);
    }

    /** With GPS off the Enable Location dialog shows; with permission and a fix the geocoded city fills the field. */
    @Test
    @Config(shadows = NagpurGeocoder.class)
    public void fetchLocationFillsTheCity() {
        ProfileDetails edit = openEdit(profileTab(logIn()));
        // Granting the permission first means the click reaches the GPS check.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = edit.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        edit.findViewById(R.id.fetchLocation).performClick();
        // With GPS off, the dialog containing "Enable Location" is shown instead of a location
        // request.
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("Enable Location"));
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        edit.findViewById(R.id.fetchLocation).performClick();
        // The fix's coordinates do not matter, because the shadow geocoder answers Nagpur for any
        // of them.
        shadowOf(locations).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        waitFor(() -> text(edit.findViewById(android.R.id.content), R.id.city).equals("Nagpur"));
    }
}
