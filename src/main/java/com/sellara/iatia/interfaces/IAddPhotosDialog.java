/*
 * Callbacks for an add-photos dialog that report image removal, camera or gallery picks for a
 * page, and item clicks.
 */
package com.sellara.iatia.interfaces;

import android.widget.ImageView;

import com.sellara.iatia.model.AddPhotoModel;

public interface IAddPhotosDialog {

    void removeAnImage(int page);

    void onCameraItemClicked(ImageView imageView, AddPhotoModel data, int page);

    void onGallertItemClicked(ImageView imageView, AddPhotoModel data, int page);

    void itemClicked( AddPhotoModel data);
}
