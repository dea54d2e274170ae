package com.sellara.iatia;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's MediaPlayer, except where a device differs: start() on a player that has no data
 * source yet leaves it as it is (a device only reports an error) instead of failing.
 */
@Implements(MediaPlayer.class)
public class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void start() {
        if (getState() != State.IDLE) super.start();
    }
}
