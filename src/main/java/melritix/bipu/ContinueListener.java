/*
 * Dialog button callback that resumes the main activity's startup, reached through the handler's
 * billing listener, whatever button triggered it.
 */
package melritix.bipu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ContinueListener implements MaterialDialog.SingleButtonCallback {
    final PurchasesResponseHandler responseHandler;

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        responseHandler.billingListener.mainActivity.continueStartup();
    }
    ContinueListener(PurchasesResponseHandler handler) {
        super();
        responseHandler = handler;
    }
}
