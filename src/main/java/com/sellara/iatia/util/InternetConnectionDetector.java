/*
 * A wrapper instance that keeps a Context and delegates to CommonUtils.isConnectedToInternet, so
 * the answer is worked out again at each call and never cached.
 */
package com.sellara.iatia.util;

import android.content.Context;

/**
 * Tells whether the device is online.
 */
public class InternetConnectionDetector {

    private Context mContext;

    public InternetConnectionDetector(Context context) {
        this.mContext = context;
    }

    public boolean isConnectingToInternet() {
        return CommonUtils.isConnectedToInternet(mContext);
    }
}
