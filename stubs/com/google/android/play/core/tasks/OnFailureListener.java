package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's task failure listener (play:core is not served here).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
