package com.google.android.play.core.install;

/**
 * Stand-in for Play Core's install state (play:core is not served here).
 */
public abstract class InstallState {
    public abstract int installStatus();
}
