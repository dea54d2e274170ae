/*
 * The header counterpart of ChildModel. It takes the same kind of section index at construction,
 * but isHeader returns true.
 */
package com.sellara.iatia.model;

import com.sellara.iatia.interfaces.Section;

/**
 * A category header row of the affirmation library.
 */
public class HeaderModel implements Section {

    private final int section;
    private String header;

    public HeaderModel(int section) {
        this.section = section;
    }

    /**
     * The method name has a lower-case h; getName returns null until this is called.
     */
    public void setheader(String header) {
        this.header = header;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public String getName() {
        return header;
    }

    @Override
    public int sectionPosition() {
        return section;
    }
}
