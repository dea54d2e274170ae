package com.google.android.play.core.install.model;

/**
 * Stand-in for Play Core's update types (play:core is not served here).
 */
public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;
}
