/*
 * Test helper whose three methods chain into a walk through the app. launcherIntent asks the
 * package manager for the launcher entry, start builds and sets up whichever activity an intent
 * names and then runs the main looper for a while, and next follows the intent a screen started
 * last into the following screen.
 */
package melritix.bipu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Runs the app in its host, Robolectric, as the phone would: from its launcher intent on. */
final class AppHost {
    private AppHost() {
    }

    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        // Gives null when no activity is declared with the MAIN action and the LAUNCHER category.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    // Starts the activity that the intent names and lets the main looper run for the given time.
    static Activity start(Intent intent, Duration wait) throws ClassNotFoundException {
        // The intent must name a component; asSubclass throws ClassCastException when the named
        // class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // idleFor advances the main looper's clock and runs the messages that fall due in that
        // time, such as the splash's delayed start; with Duration.ZERO only messages already due
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        return activity;
    }

    // Starts the screen that the given one opened last.
    static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // started screen.
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", opened);
        return start(opened, Duration.ZERO);
    }
}
