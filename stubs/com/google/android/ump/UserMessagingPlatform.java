/*
 * Stand-in for the consent platform, which is not served here. Consent always applies, as in the
 * EU. Until the user answers, the form is a plain dialog whose two buttons store the answer in the
 * app's default preferences under the keys that consent platforms write (IAB TCF).
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).canRequestAds()) {
            listener.onConsentFormDismissed(null);
        } else {
            showPrivacyOptionsForm(activity, listener);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation consentInformation = getConsentInformation(activity);
        // Unlike the real platform's form, this plain dialog cannot be cancelled, and it always
        // passes a null error once the answer is stored.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage("This app and its partners would like to use your data to show you ads.")
                .setPositiveButton("Consent", (dialog, which) -> {
                    consentInformation.store(true);
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    consentInformation.store(false);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
