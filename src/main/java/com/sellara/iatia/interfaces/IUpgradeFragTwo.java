/*
 * Callbacks for the second upgrade screen's video visibility and volume seekbar.
 */
package com.sellara.iatia.interfaces;

public interface IUpgradeFragTwo {

    void videoVisibilityTwo();


    void setVolumeSeekbarPositionTwo(int progress);
}
