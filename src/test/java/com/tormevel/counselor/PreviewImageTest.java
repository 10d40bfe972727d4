/*
 * Opens the image preview once with a stored picture and once with a name the server does not
 * hold. The first shows the image, hides the progress view and takes its title from the "source"
 * extra. The second finishes with an "Invalid Image" toast.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PreviewImageTest extends AppTest {

    /** The stored picture is shown under the source title and the spinner goes; a missing one closes the screen. */
    @Test
    public void showsTheImageOrClosesOnAnInvalidOne() {
        Intent intent = new Intent().putExtra("source", "Marksheet");
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class,
                intent.putExtra("imageURL", "https://app.mentorhub.example/api/user_dir/c1.png")).setup().get();
        View progress = preview.findViewById(R.id.progress);
        // The image loads asynchronously; the progress view going away marks the end of the load.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals("Marksheet", preview.getTitle().toString());
        assertNotNull(preview.image.getDrawable());
        assertFalse(preview.isFinishing());

        // Reuses the same intent, so "source" is kept and only imageURL is replaced by the missing
        // file.
        PreviewImageActivity invalid = Robolectric.buildActivity(PreviewImageActivity.class,
                intent.putExtra("imageURL", "https://app.mentorhub.example/api/user_dir/none.png")).setup().get();
        // A failed load closes the screen, so the toast is read only after finishing starts.
        waitFor(invalid::isFinishing);
        assertEquals("Invalid Image", ShadowToast.getTextOfLatestToast());
    }
}
