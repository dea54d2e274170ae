/*
 * Holds an int thumbnail value and a lock flag, unlike AddPhotoModel's path string. Both fields
 * stay mutable through setters.
 */
package com.sellara.iatia.model;

public class ScenesModel {

    int thumbnailImage;
    boolean lock;

    public ScenesModel(int thumbnailImage, boolean lock) {
        this.thumbnailImage = thumbnailImage;
        this.lock = lock;
    }

    public int getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(int thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
