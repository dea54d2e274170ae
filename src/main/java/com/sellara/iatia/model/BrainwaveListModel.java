package com.sellara.iatia.model;

/**
 * One brainwave preset of the picker list: title, sub-title, description and a lock flag.
 */
public class BrainwaveListModel {

    String title;
    String subTitle;
    String description;
    boolean lock;

    public BrainwaveListModel(String title, String subTitle, String description, boolean lock) {
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.lock = lock;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public boolean isLock() {
        return lock;
    }
}
