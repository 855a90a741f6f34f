package melritix.bipu;

import com.android.billingclient.api.PurchasesResponseListener;

import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Locale;

import com.afollestad.materialdialogs.MaterialDialog;

class PurchasesResponseHandler implements PurchasesResponseListener {
    final BillingStateListener billingListener;

    private void logConsentAndShow(FormError consentError) {
        // An error is logged but does not stop the check below.
        if (consentError != null) {
            // Failed to obtain the user's consent. Check the error code and message for further details.
            // Handle accordingly.
            Log.w("Errore consenso", String.format("%s: %s",
                    consentError.getErrorCode(),
                    consentError.getMessage()));
        }

        // Startup continues only if ads may be requested and consent is either not required or
        // given. Otherwise a dialog that cannot be dismissed asks how to proceed.
        if (billingListener.mainActivity.consentInformation.canRequestAds() && (!billingListener.mainActivity.isConsentRequired() || billingListener.mainActivity.hasConsent()))
        {
            MainActivity.consentObtained = true;
            billingListener.mainActivity.continueStartup();
            if (!MainActivity.adsRemoved) billingListener.mainActivity.loadAds();
        } else
        // consentement manquant: on demande a l'utilisateur comment continuer
        {
            MainActivity.consentMissing = true;

            new MaterialDialog.Builder(billingListener.mainActivity)
                    .cancelable(false)
                    .title(R.string.waiting)
                    .content(R.string.no_consent)
                    .positiveText(R.string.do_later)
                    .onPositive(new ContinueListener(this))
                    .negativeText(R.string.close_app)
                    .onNegative(new RestartAppListener(this))
                    .neutralText(R.string.re_open_form)
                    .onNeutral(new ReloadAfterConsentListener(this))
                    .icon(billingListener.mainActivity.getResources().getDrawable(R.drawable.app_icon))
                    .show();
        }

    }

    private void requestConsent() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(billingListener.mainActivity, this::logConsentAndShow);
    }

    private void handlePurchases(List<Purchase> purchases) {
        // A null list changes nothing and starts no consent request.
        if (purchases != null) {
            // nous verifions que nous possedions, ou pas, la dlc achetable
            for (int i = 0; i < purchases.size(); i++) {
                // Any purchase that lists this product id sets the flag, and nothing in this loop
                // clears it.
                if (purchases.get(i).getSkus().contains("melritix.bipu.remove.ads".toLowerCase(Locale.ROOT))) {
                    MainActivity.adsRemoved = true;
                }
            }

            if (MainActivity.adsRemoved) {
                billingListener.mainActivity.removeAds();
            } else {
                //sinon, nous demandons si le consentement a ete deja donne par le passe et nous essayons d'acquerir le consentement si besoin est possible
                MainActivity.consentMissing = false;
                ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

                billingListener.mainActivity.consentInformation = UserMessagingPlatform.getConsentInformation(billingListener.mainActivity);
                // On success, the consent form is loaded if it is required, and logConsentAndShow
                // then decides. On failure, logConsentAndShow logs the error and decides at once.
                billingListener.mainActivity.consentInformation.requestConsentInfoUpdate(
                        billingListener.mainActivity,
                        params,
                        this::requestConsent,
                        this::logConsentAndShow);

                // Runs right after the request is issued, before its callbacks arrive.
                billingListener.mainActivity.invalidateOptionsMenu();

            }
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // The billing callback may arrive off the main thread. Handling is posted to the UI thread
        // because it shows dialogs and updates the menu. The result code is not inspected.
        billingListener.mainActivity.runOnUiThread(() -> handlePurchases(purchases));
    }
    PurchasesResponseHandler(BillingStateListener listener) {
        super();
        billingListener = listener;
    }
}
