/*
 * Pairs a title string with a list of strings.
 */
package com.sellara.iatia.model;

import java.util.ArrayList;

public class AffirmationDataModel {

    String title;

    /**
     * The constructor replaces this empty list with its argument. A null argument leaves the field
     * null, and the list is shared with the caller.
     */
    ArrayList<String> subDataModelsList = new ArrayList<>();
public AffirmationDataModel(String title, ArrayList<String> subDataModelsList){
    this.title = title;
    this.subDataModelsList = subDataModelsList;

}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getSubDataModelsList() {
        return subDataModelsList;
    }

    public void setSubDataModelsList(ArrayList<String> subDataModelsList) {
        this.subDataModelsList = subDataModelsList;
    }
}
