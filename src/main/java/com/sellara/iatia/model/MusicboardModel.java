/*
 * Holds a text label and a lock flag, both set by the constructor and replaceable through plain
 * setters.
 */
package com.sellara.iatia.model;

public class MusicboardModel {

    String label;
    boolean lock;

    public MusicboardModel(String label, boolean lock) {
        this.label = label;
        this.lock = lock;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
