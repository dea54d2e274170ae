/*
 * Carries a single ImageButton reference through a plain getter and setter pair.
 */
package com.sellara.iatia.util;

import android.widget.ImageButton;

public class ShowcaseEvent {
    ImageButton imageButton;

    public ImageButton getImageButton() {
        return imageButton;
    }

    public void setImageButton(ImageButton imageButton) {
        this.imageButton = imageButton;
    }
}
