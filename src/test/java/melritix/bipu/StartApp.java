/*
 * Not a check: it makes the same start as LaunchTest with no assertions. It prints which screen
 * the splash opened and every visible text on that screen, showing what a fresh install reaches.
 */
package melritix.bipu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The app's start in its host: the launcher screen, its 2 s splash, then the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity splash = AppHost.start(AppHost.launcherIntent(), Duration.ofSeconds(2));
        Activity reached = AppHost.next(splash);
        System.out.println(splash.getClass().getName() + " opened " + reached.getClass().getName());
        printTexts(reached.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown also needs every ancestor to be visible, so texts inside hidden groups are
        // skipped; buttons extend TextView, so their labels print too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  shows: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
