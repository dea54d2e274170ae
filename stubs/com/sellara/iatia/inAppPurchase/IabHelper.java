package com.sellara.iatia.inAppPurchase;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Play billing helper: billing can't be reached here. Setup succeeds, the
 * inventory it reports holds no purchases and the purchase flow answers with a refusal, so every
 * user is unpaid. Only a test can make the purchase flow succeed ({@link #answerPaid}).
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Package-private and false: set to true only by test code (src/test), never by the app, to
     * make the purchase flow answer paid.
     */
    static boolean answerPaid = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
    }

    /**
     * Answers at once: a refusal (purchase null), or, when a test has set {@link #answerPaid}, the
     * purchase of sku made now.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (!answerPaid) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Purchase refused: Google Play billing is not available."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(sku, System.currentTimeMillis()));
        }
    }
}
