package com.sellara.iatia.inAppPurchase;

import android.content.Context;

/**
 * Stand-in for the Play billing helper: billing can't be reached here. Setup succeeds and the
 * inventory it reports holds no purchases, so every user is unpaid.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
    }
}
