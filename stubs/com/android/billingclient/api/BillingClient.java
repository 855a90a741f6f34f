/*
 * Stand-in for the store's billing library, which cannot work without the phone's store. It answers
 * as a phone with its store would: the setup succeeds, and a query gives the purchases that the
 * store owns of that type: none, unless a test's own call records one with recordPurchase.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int ERROR = 6;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private final Context context;

    private BillingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    // Only tests call this: no start, setting or class of the app records a purchase.
    public static void recordPurchase(Context context, String productType, String purchaseJson) {
        SharedPreferences owned = owned(context);
        Set<String> purchases = new HashSet<>(owned.getStringSet(productType, Collections.emptySet()));
        purchases.add(purchaseJson);
        owned.edit().putStringSet(productType, purchases).apply();
    }

    private static SharedPreferences owned(Context context) {
        return context.getApplicationContext().getSharedPreferences("billing_store", Context.MODE_PRIVATE);
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always reports OK, posted to the main looper, unlike the library, which binds to
        // the Play Store service and can report failure.
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        int code = BillingResponseCode.OK;
        try {
            for (String json : owned(context).getStringSet(params.productType, Collections.emptySet())) {
                purchases.add(new Purchase(json, ""));
            }
        } catch (JSONException e) {
            code = BillingResponseCode.ERROR;
        }
        // The listener is called before this method returns, unlike the library, which answers
        // asynchronously.
        listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(code).build(), purchases);
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The listener is ignored, unlike the library, which delivers purchase updates to it.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context);
        }
    }
}
