/*
 * Launches the app as the launcher would and prints the screen's shown texts. It then checks that
 * the first screen is UAC_Acitivity with six EditText code boxes and a Continue button.
 */
package com.tormevel.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import java.util.List;

/**
 * The start command: launches the app as the launcher does and prints what its screen shows.
 */
public class LauncherTest extends AppTest {

    @Test
    public void launcherShowsTheSixCodeBoxesAndContinue() throws Exception {
        Activity activity = launch();
        List<String> shown = shownTexts(activity.findViewById(android.R.id.content));
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        shown.forEach(System.out::println);

        assertTrue(activity instanceof UAC_Acitivity);
        // Counts entries whose text starts with "EditText", so each of the six boxes adds one
        // entry whatever it holds.
        assertEquals(6, shown.stream().filter(s -> s.startsWith("EditText")).count());
        assertTrue(shown.contains("Button: Continue"));
    }
}
