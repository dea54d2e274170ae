/*
 * Holds a preference-file name in a static field that is not final.
 */
package com.sellara.iatia.util;

public class GlobalMessage {

    public static String PREFERENCE_NAME = "iamtia_pro_preference";

}
