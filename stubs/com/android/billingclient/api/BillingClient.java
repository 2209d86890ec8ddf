// Stand-in for the Play billing library 1.x (a billing service is not rebuilt here). It answers
// unpaid: products can be listed, but every billing flow reports a failure to the listener.
// Only a test may call letNextPurchaseGoThrough(): then the next billing flow answers OK with a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** The response code for "billing unavailable". */
    private static final int BILLING_UNAVAILABLE = 3;

    private static boolean nextPurchasePaid;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(0);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(0, details);
    }

    /** For tests only: the next billing flow answers OK (0) with a purchase. */
    public static void letNextPurchaseGoThrough() {
        nextPurchasePaid = true;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (nextPurchasePaid) {
            nextPurchasePaid = false;
            listener.onPurchasesUpdated(0, Collections.singletonList(new Purchase()));
            return 0;
        }
        listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null);
        return BILLING_UNAVAILABLE;
    }
}
