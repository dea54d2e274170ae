/*
 * Wraps one boolean fixed at construction, shaped like MessageEvent.
 */
package com.sellara.iatia.model;

public class ViewTutorialGuide {

    public final boolean message;

    public ViewTutorialGuide(boolean message) {
        this.message = message;
    }
}
