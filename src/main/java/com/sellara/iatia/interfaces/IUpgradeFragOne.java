/*
 * Callbacks for the first upgrade screen that toggle video visibility, set the volume seekbar,
 * switch background music and show highlight bubbles.
 */
package com.sellara.iatia.interfaces;

import android.widget.TextView;

import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;

import java.util.List;

public interface IUpgradeFragOne {

    void videoVisibilityOne();


    void setVolumeSeekbarPositionOne(int progress);
    void isBackgroundMusic(boolean check);
    void spotLight(TextView textView, List<BubbleShowCaseBuilder> bubbleShowCaseBuilderList);

}
