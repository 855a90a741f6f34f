/*
 * Dialog callback that calls reopenConsentForm and then continueStartup on the main activity, one
 * after the other, whichever button was pressed.
 */
package melritix.bipu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ReloadAfterConsentListener implements MaterialDialog.SingleButtonCallback {
    final PurchasesResponseHandler responseHandler;

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        responseHandler.billingListener.mainActivity.reopenConsentForm();
        responseHandler.billingListener.mainActivity.continueStartup();
    }

    ReloadAfterConsentListener(PurchasesResponseHandler handler) {
        super();
        responseHandler = handler;
    }

}
