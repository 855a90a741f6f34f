/*
 * Restarts the app from its launch intent after resetting the stored consent information, so the
 * consent flow starts over on the next launch. It is attached to the negative button of the
 * consent dialog.
 */
package melritix.bipu;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RestartAppListener implements MaterialDialog.SingleButtonCallback {
    final PurchasesResponseHandler responseHandler;

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {

        // UMP's reset clears the consent status kept on the device.
        responseHandler.billingListener.mainActivity.consentInformation.reset();
        Intent mStartActivity = responseHandler.billingListener.mainActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(
                responseHandler.billingListener.mainActivity.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // NEW_TASK lets the launch start a task as the launcher would; CLEAR_TOP removes
        // activities above an existing instance of the target.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // finish only marks the activity to close, so startActivity called on it right after still
        // launches the app.
        responseHandler.billingListener.mainActivity.finish();
        responseHandler.billingListener.mainActivity.startActivity(mStartActivity);
    }

    RestartAppListener(PurchasesResponseHandler handler) {
        super();
        responseHandler = handler;
    }
}
