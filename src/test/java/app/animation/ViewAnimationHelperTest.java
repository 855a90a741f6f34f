/*
 * Checks that a ViewAnimationHelper acts only on the view it was built with: nothing happens
 * before updaters are set, each phase goes through its own updater afterwards, and an animation
 * plays only once one is loaded.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationHelperTest {

    @Test
    public void updatersAndAnimationActOnTheBoundView() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewAnimationHelper helper = new ViewAnimationHelper(view) { };

        // With no updater set, no phase and no startAnimation call changes the view: alpha keeps
        // its default of 1 and no animation is attached.
        helper.applyStart(0.5f);
        helper.applyUpdate(0.5f);
        helper.applyEnd(0.5f);
        helper.startAnimation();
        assertEquals(1f, view.getAlpha(), 0f);
        assertNull(view.getAnimation());

        // The setters chain, and each phase passes its value only to its own updater, so 0.5, 3
        // and 2 land on three different properties.
        helper.setStartUpdater((v, val) -> v.setAlpha(val))
                .setUpdater((v, val) -> v.setTranslationX(val))
                .setEndUpdater((v, val) -> v.setScaleX(val));
        helper.applyStart(0.5f);
        helper.applyUpdate(3f);
        helper.applyEnd(2f);
        assertEquals(0.5f, view.getAlpha(), 0f);
        assertEquals(3f, view.getTranslationX(), 0f);
        assertEquals(2f, view.getScaleX(), 0f);

        helper.loadAnimation(android.R.anim.fade_in).startAnimation();
        Animation played = view.getAnimation();
        assertNotNull(played);
        // After a load with id 0, the view still holds the fade_in animation that was started
        // before.
        helper.loadAnimation(0).startAnimation();
        assertSame(played, view.getAnimation());
    }
}
