package com.tormevel.counselor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tormevel.counselor.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up for the app's tests: the server stand-in from its seed, and polling the main
 * looper until the screen changes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        // Starting and then resetting means each test begins from the seed data, whatever earlier
        // tests changed.
        StubServer.start();
        StubServer.reset();
    }

    /** Polls the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds in nanoseconds. nanoTime is monotonic, so clock changes cannot stretch or
        // cut the wait.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the screen", System.nanoTime() < end);
            // Idling runs main-looper tasks, where Volley delivers replies. The short sleep lets
            // the network threads progress between polls.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Polls the main looper for the given time, so that replies due by then are delivered. */
    public static void pollFor(long millis) {
        long end = System.nanoTime() + millis * 1_000_000;
        // Loops on time alone; for example, 500 ms gives an end 500,000,000 ns ahead. Values near
        // ten seconds or more hit waitFor's timeout assertion.
        waitFor(() -> System.nanoTime() > end);
    }

    /** loginPage opened for the UAC, with the email and password typed in. */
    public static loginPage loginWith(String uac, String email, String password) {
        loginPage login = Robolectric.buildActivity(loginPage.class,
                new Intent().putExtra("UAC", uac)).setup().get();
        ((TextView) login.findViewById(R.id.loginEmail)).setText(email);
        ((TextView) login.findViewById(R.id.loginPassword)).setText(password);
        return login;
    }

    /**
     * Logs seeded counsellor 1 (UAC 123456) in through loginPage, as a user does, and returns the
     * home screen that opens.
     */
    public static RegisterationProfileActivity logIn() {
        return logInHome().get();
    }

    /** As logIn, but returns the home's controller, so that a test can leave the home and come back. */
    public static ActivityController<RegisterationProfileActivity> logInHome() {
        loginPage login = loginWith("123456", "asha.verma@example.com", "asha123");
        login.findViewById(R.id.loginButton).performClick();
        // loginPage finishes only on a successful login, so this wait also proves the credentials
        // were accepted.
        waitFor(login::isFinishing);
        // Reuses the intent loginPage started, so the home screen receives the same extras as in
        // the app.
        Intent home = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterationProfileActivity.class, home).setup();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as the launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts and hints of the visible views under root, in layout order. */
    public static List<String> shownTexts(View root) {
        List<String> shown = new ArrayList<>();
        // A view that is invisible or gone is skipped along with all of its children.
        if (root.getVisibility() != View.VISIBLE) {
            return shown;
        }
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            // The AppCompat prefix is dropped, so AppCompatTextView reports as TextView, e.g.
            // "TextView: Sessions done: 3"; an empty field with a hint reports as "(hint) ...".
            String kind = root.getClass().getSimpleName().replace("AppCompat", "");
            shown.add(kind + ": " + (tv.getText().length() > 0 ? tv.getText()
                    : tv.getHint() != null ? "(hint) " + tv.getHint() : "(empty)"));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                shown.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return shown;
    }
}
