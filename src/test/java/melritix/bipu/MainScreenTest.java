/*
 * Drives MainActivity through billing setup and the consent outcomes: consent given, consent
 * refused with the dialog that then asks how to go on, a failing consent update, a purchase that
 * removes ads, and a billing error. Each test sets the activity up and idles the main looper so
 * the posted billing result, and what it starts, can run. It then answers dialogs and checks which
 * views are visible and which static flags are set.
 */
package melritix.bipu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;

    @Before
    public void resetFlags() {
        // The flags are static and would keep their values from an earlier test, so each test
        // begins with all three false.
        MainActivity.adsRemoved = false;
        MainActivity.consentObtained = false;
        MainActivity.consentMissing = false;
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup alone does not finish startup: the billing setup result is posted to the main
        // looper and runs only when it is idled here.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerConsentForm(int button) {
        // The latest AlertDialog is taken to be the consent form; idling after the click runs
        // whatever the answer posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void consentGivenShowsContentAndAd() {
        open();
        assertTrue(main.billingReady);
        answerConsentForm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(MainActivity.consentObtained);
        assertTrue(shown(R.id.content));
        assertTrue(shown(R.id.ad_banner));
    }

    private MaterialDialog refuseConsent() {
        open();
        answerConsentForm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(MainActivity.consentMissing);
        assertFalse(shown(R.id.content));
        // After a refusal, the latest dialog is the MaterialDialog that asks how to go on, not the
        // consent form.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void consentRefusedAsksHowToGoOn() {
        MaterialDialog dialog = refuseConsent();
        assertTrue(dialog.isShowing());
        // Not cancelable, so it can only be left through one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(main.getString(R.string.waiting), dialog.getTitleView().getText().toString());
        assertEquals(main.getString(R.string.no_consent), dialog.getContentView().getText().toString());
        assertEquals(View.VISIBLE, dialog.getIconView().getVisibility());

        // The positive choice goes on without consent: the content shows and the banner stays
        // hidden.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(shown(R.id.content));
        assertFalse(shown(R.id.ad_banner));
    }

    @Test
    public void consentUpdateFailureStillAsksHowToGoOn() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the consent information update fails, and the same dialog appears
        // without any form being answered.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        assertTrue(MainActivity.consentMissing);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closeAppForgetsConsentAndRelaunches() {
        refuseConsent().getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative choice removes the stored purpose consents, finishes the screen and starts
        // SplashActivity again.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("IABTCF_PurposeConsents"));
        assertTrue(main.isFinishing());
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void reopenFormShowsItAgainAndGoesOn() {
        MaterialDialog choice = refuseConsent();
        // The consent form is closed after the refusal; the neutral button shows it again, and
        // startup goes on at once with the content visible.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        choice.getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shown(R.id.content));
    }

    @Test
    public void removeAdsPurchaseSkipsConsentAndAds() {
        // recordPurchase stores the purchase where queryPurchasesAsync reads it, so the query
        // during startup finds the remove-ads product.
        BillingClient.recordPurchase(RuntimeEnvironment.getApplication(), BillingClient.SkuType.INAPP,
                "{\"productId\":\"melritix.bipu.remove.ads\"}");
        open();
        assertTrue(MainActivity.adsRemoved);
        // Null means no AlertDialog was shown in this test, so no consent form appeared.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shown(R.id.content));
        assertFalse(shown(R.id.ad_banner));
    }

    @Test
    public void billingSetupErrorAndDisconnect() {
        open();
        // A second listener on the same activity feeds results by hand: an ERROR setup shows a
        // toast, and a disconnect clears billingReady.
        BillingStateListener listener = new BillingStateListener(main);
        listener.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build());
        assertEquals("* PlayStore error *", ShadowToast.getTextOfLatestToast());
        listener.onBillingServiceDisconnected();
        assertFalse(main.billingReady);
    }
}
