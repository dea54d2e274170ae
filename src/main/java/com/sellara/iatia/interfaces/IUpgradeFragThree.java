/*
 * One callback that toggles video visibility on the third upgrade screen.
 */
package com.sellara.iatia.interfaces;

public interface IUpgradeFragThree {

    void videoVisibilityThree();
}
