/*
 * Holds a thumbnail path string and a lock flag, both set by the constructor and changeable later
 * through getters and setters.
 */
package com.sellara.iatia.model;

public class AddPhotoModel {

    String thumbnailPath;
    boolean lock;

    public AddPhotoModel(String thumbnailPath, boolean lock) {
        this.thumbnailPath = thumbnailPath;
        this.lock = lock;
    }

    /**
     * Reads and writes the thumbnailPath field despite the shorter accessor name.
     */
    public String getThumbnail() {
        return thumbnailPath;
    }

    public void setThumbnail(String thumbnailImage) {
        this.thumbnailPath = thumbnailImage;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
