/*
 * One non-header row in a flat list of Section items. The section index is fixed at construction,
 * while the text arrives later through setChild, so getName returns null until then.
 */
package com.sellara.iatia.model;

import com.sellara.iatia.interfaces.Section;

/**
 * An affirmation text row of the affirmation library.
 */
public class ChildModel implements Section {

    /**
     * The index of the category this row belongs to; sectionPosition reports it.
     */
    private final int section;
    private String child;

    public ChildModel(int section) {
        this.section = section;
    }

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    @Override
    public String getName() {
        return child;
    }

    @Override
    public int sectionPosition() {
        return section;
    }
}
