/*
 * Robolectric checks of the about flow and of CaricaBin. The menu's about item starts
 * AboutActivity, which finishes itself, and the screen it opens in turn lists the RxJava licence
 * entry exactly once; CaricaBin must be declared and must stay open after setup.
 */
package melritix.bipu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutItemOpensTheAboutScreenWithTheDocsEntries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.about)));

        Activity about = AppHost.next(main);
        assertEquals(AboutActivity.class, about.getClass());
        // The about screen is already finishing after setup, so its entries are looked for on the
        // screen it started.
        assertTrue(about.isFinishing());

        ArrayList<View> entries = new ArrayList<>();
        AppHost.next(about).getWindow().getDecorView().findViewsWithText(entries, "RxJava: Apache License 2.0", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, entries.size());
    }

    @Test
    public void caricaBinOpens() throws Exception {
        Activity caricaBin = Robolectric.buildActivity(CaricaBin.class).setup().get();
        // getActivityInfo throws PackageManager.NameNotFoundException when the manifest does not
        // declare the activity, which fails the test.
        caricaBin.getPackageManager().getActivityInfo(new ComponentName(caricaBin, CaricaBin.class), 0);
        assertFalse(caricaBin.isFinishing());
    }
}
