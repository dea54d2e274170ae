package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's task success listener (play:core is not served here).
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
