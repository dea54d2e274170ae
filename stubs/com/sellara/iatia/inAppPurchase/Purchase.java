package com.sellara.iatia.inAppPurchase;

/**
 * Part of the billing stand-in (see IabHelper): a purchase the purchase flow reports, its product
 * and time.
 */
public class Purchase {
    private final String sku;
    private final long purchaseTime;

    Purchase(String sku, long purchaseTime) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
