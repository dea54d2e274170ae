/*
 * Holds shared string constants: two flag keys, the monthly and yearly SKU names, and a premium
 * marker.
 */
package com.sellara.iatia.util;

public class Constants {
    public static final String NAVIGATION_FLAG = "nav_flag";
    public static final String ABOUT_CHOOSE_FLAG = "choose_flag";
    public static final String BASIC_SKU = "Monthly";
    public static final String PREMIUM_SKU = "Yearly";
    public static final String PREMIUM = "PREMIUM";
}
