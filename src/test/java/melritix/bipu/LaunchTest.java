/*
 * Follows real launches through AppHost. The first launch goes from the splash to the tutorial,
 * and its done button leads to the main screen. A later launch in the same test skips the tutorial
 * because the stored flag persists. A browsable https link is routed by the manifest and ends on
 * the main screen with its last path segment as the id extra.
 */
package melritix.bipu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static Activity launch(Intent intent) throws Exception {
        // Two seconds of main looper time let the splash open its next screen, which next then
        // starts; the splash must have finished itself by then.
        Activity splash = AppHost.start(intent, Duration.ofSeconds(2));
        Activity next = AppHost.next(splash);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void firstLaunchShowsTutorialThenLaterLaunchesGoStraightToMainScreen() throws Exception {
        Activity tutorial = launch(AppHost.launcherIntent());
        assertEquals(melritix.bipu.tutorial.MainActivity.class, tutorial.getClass());

        tutorial.findViewById(R.id.tutorial_done).performClick();
        assertEquals(MainActivity.class, AppHost.next(tutorial).getClass());
        assertTrue(tutorial.isFinishing());

        assertEquals(MainActivity.class, launch(AppHost.launcherIntent()).getClass());
    }

    @Test
    public void linkHandsItsLastPathSegmentToMainScreen() throws Exception {
        // Robolectric gives each test fresh preferences, so the tutorial is cleared first to keep
        // the link launch from ending on it.
        launch(AppHost.launcherIntent()).findViewById(R.id.tutorial_done).performClick();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/a/b/ABC")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The package manager picks the activity whose intent filter accepts this VIEW link, as
        // the system would when the link is tapped.
        ActivityInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        Activity main = launch(link.setClassName(opens.packageName, opens.name));
        assertEquals("ABC", main.getIntent().getStringExtra("id"));

        // Accepting the consent form and idling lets startup finish, and the content text then
        // includes ABC.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) main.findViewById(R.id.content)).getText().toString().contains("ABC"));
    }
}
