package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the BubbleShowCase library (not served here): collects one bubble's settings.
 * backgroundColor takes a colour value; backgroundDrawable a drawable resource drawn instead of it.
 */
public class BubbleShowCaseBuilder {

    final Activity activity;
    String title;
    String description;
    View targetView;
    BubbleShowCase.ArrowPosition arrowPosition;
    int backgroundColor = Color.DKGRAY;
    int backgroundDrawable;
    int textColor = Color.WHITE;
    BubbleShowCaseListener listener;
    /** Set by a sequence: runs when this bubble is dismissed. */
    Runnable onDismiss;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        this.description = description;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public BubbleShowCaseBuilder arrowPosition(BubbleShowCase.ArrowPosition arrowPosition) {
        this.arrowPosition = arrowPosition;
        return this;
    }

    public BubbleShowCaseBuilder backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public BubbleShowCaseBuilder backgroundDrawable(int drawableRes) {
        this.backgroundDrawable = drawableRes;
        return this;
    }

    public BubbleShowCaseBuilder textColor(int color) {
        this.textColor = color;
        return this;
    }

    public BubbleShowCaseBuilder listener(BubbleShowCaseListener listener) {
        this.listener = listener;
        return this;
    }

    BubbleShowCase show() {
        BubbleShowCase bubble = new BubbleShowCase(this);
        bubble.show();
        return bubble;
    }
}
