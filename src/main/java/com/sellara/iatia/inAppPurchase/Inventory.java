package com.sellara.iatia.inAppPurchase;

import java.util.HashSet;
import java.util.Set;

/**
 * The products the user owns, by SKU, as a billing query found them.
 */
public class Inventory {
    Set<String> mPurchases = new HashSet<>();

    /** Returns whether the user owns the product with the given SKU. */
    public boolean hasPurchase(String sku) {
        return mPurchases.contains(sku);
    }
}
