/*
 * Wraps one boolean fixed at construction that cannot change afterwards.
 */
package com.sellara.iatia.model;

public class MessageEvent {
    public final boolean message;

    public MessageEvent(boolean message) {
        this.message = message;
    }
}
