/*
 * Handles the billing connection. After a successful setup it marks billing ready, resets the
 * ads-removed flag and asks for in-app purchases, handing the answer to a
 * PurchasesResponseHandler. A failed setup only shows a short toast, and a disconnect only clears
 * the ready flag.
 */
package melritix.bipu;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

import android.widget.Toast;

class BillingStateListener implements BillingClientStateListener {
    final MainActivity mainActivity;

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready. You can query purchases here.
            mainActivity.billingReady = true;
            // Reset before the query so that only a matching purchase found by the handler can set
            // it back to true.
            MainActivity.adsRemoved = false;

            // nous recherchons tous les produits achetes
            mainActivity.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseHandler(this));
        } else
            Toast.makeText(mainActivity, "* PlayStore error *", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only the flag changes here; no reconnection is attempted.
        mainActivity.billingReady = false;
    }

    BillingStateListener(MainActivity activity) {
        super();
        mainActivity = activity;
    }

}
