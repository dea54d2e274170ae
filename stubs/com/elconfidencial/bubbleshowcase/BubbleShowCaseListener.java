package com.elconfidencial.bubbleshowcase;

/**
 * Stand-in for the BubbleShowCase library (not served here): what a bubble reports when the user
 * taps its target, its close image, the dimmed background or the bubble itself.
 */
public interface BubbleShowCaseListener {

    void onTargetClick(BubbleShowCase bubbleShowCase);

    void onCloseActionImageClick(BubbleShowCase bubbleShowCase);

    void onBackgroundDimClick(BubbleShowCase bubbleShowCase);

    void onBubbleClick(BubbleShowCase bubbleShowCase);
}
