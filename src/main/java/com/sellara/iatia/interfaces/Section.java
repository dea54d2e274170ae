/*
 * A list item that may be a header, with a name and section position.
 */
package com.sellara.iatia.interfaces;

public interface Section {
    public boolean isHeader();
    public String getName();
    public int sectionPosition();
}
