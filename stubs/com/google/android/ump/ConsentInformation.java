/* Part of the consent stand-in: see UserMessagingPlatform. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static final String GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Unlike the real platform, which fetches consent status from its servers, this ignores the
     * parameters and asks no server: only a missing network connection fails the update.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // The update needs the network, as the real platform's does.
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            new Handler(Looper.getMainLooper()).post(() -> onFailure.onConsentInfoUpdateFailure(new FormError(2, "No network")));
        } else {
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }
    }

    // Once the user has answered, either way, the form is not shown again.
    public boolean canRequestAds() {
        return preferences.contains(PURPOSE_CONSENTS);
    }

    public void reset() {
        preferences.edit().remove(GDPR_APPLIES).remove(PURPOSE_CONSENTS).apply();
    }

    void store(boolean consent) {
        preferences.edit()
                .putInt(GDPR_APPLIES, 1)
                .putString(PURPOSE_CONSENTS, consent ? "1111111111" : "0000000000")
                .apply();
    }
}
