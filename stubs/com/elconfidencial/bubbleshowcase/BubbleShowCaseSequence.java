package com.elconfidencial.bubbleshowcase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BubbleShowCase library (not served here): shows its bubbles one after another,
 * each when the one before it is dismissed.
 */
public class BubbleShowCaseSequence {

    private final List<BubbleShowCaseBuilder> builders = new ArrayList<>();

    public BubbleShowCaseSequence addShowCase(BubbleShowCaseBuilder builder) {
        builders.add(builder);
        return this;
    }

    public void show() {
        showFrom(0);
    }

    private void showFrom(final int index) {
        if (index >= builders.size()) return;
        BubbleShowCaseBuilder builder = builders.get(index);
        builder.onDismiss = new Runnable() {
            @Override
            public void run() {
                showFrom(index + 1);
            }
        };
        builder.show();
    }
}
