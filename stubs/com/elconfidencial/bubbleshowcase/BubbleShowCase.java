package com.elconfidencial.bubbleshowcase;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the BubbleShowCase library (not served here): one bubble over a dimmed screen, next
 * to its target view (below it for ArrowPosition.TOP, above it for BOTTOM, else where there is
 * more room), with a title, a description and a close image. Taps go to the listener; without
 * one, any tap dismisses.
 */
public class BubbleShowCase {

    public enum ArrowPosition { TOP, BOTTOM }

    private final BubbleShowCaseBuilder builder;
    private FrameLayout overlay;

    BubbleShowCase(BubbleShowCaseBuilder builder) {
        this.builder = builder;
    }

    /**
     * No arrow is drawn: arrowPosition only decides whether the bubble goes above or below the
     * target. This is unlike the BubbleShowCase library, whose bubble points at its target with an
     * arrow.
     */
    void show() {
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        if (!content.isLaidOut()) {
            // Placed once the screen has its size.
            content.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        overlay = new FrameLayout(builder.activity);
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) builder.listener.onBackgroundDimClick(BubbleShowCase.this);
                else dismiss();
            }
        });

        int[] origin = new int[2];
        content.getLocationInWindow(origin);
        int targetTop = content.getHeight() / 2, targetBottom = targetTop;
        if (builder.targetView != null) {
            int[] at = new int[2];
            builder.targetView.getLocationInWindow(at);
            targetTop = at[1] - origin[1];
            targetBottom = targetTop + builder.targetView.getHeight();
            View target = new View(builder.activity);
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.listener != null) builder.listener.onTargetClick(BubbleShowCase.this);
                    else dismiss();
                }
            });
            FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(builder.targetView.getWidth(), builder.targetView.getHeight());
            tp.leftMargin = at[0] - origin[0];
            tp.topMargin = targetTop;
            overlay.addView(target, tp);
        }

        LinearLayout bubble = new LinearLayout(builder.activity);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setGravity(Gravity.CENTER_HORIZONTAL);
        bubble.setPadding(32, 24, 32, 24);
        if (builder.backgroundDrawable != 0) bubble.setBackgroundResource(builder.backgroundDrawable);
        else bubble.setBackground(new ColorDrawable(builder.backgroundColor));
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) builder.listener.onBubbleClick(BubbleShowCase.this);
                else dismiss();
            }
        });
        ImageView close = new ImageView(builder.activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) builder.listener.onCloseActionImageClick(BubbleShowCase.this);
                else dismiss();
            }
        });
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(64, 64);
        cp.gravity = Gravity.END;
        bubble.addView(close, cp);
        for (String text : new String[]{builder.title, builder.description}) {
            if (text == null) continue;
            TextView view = new TextView(builder.activity);
            view.setText(text);
            view.setTextColor(builder.textColor);
            view.setGravity(Gravity.CENTER);
            bubble.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Without an arrow position the bubble goes on the side with more room.
        boolean above = builder.arrowPosition == null ? targetTop > content.getHeight() / 2 : builder.arrowPosition == ArrowPosition.BOTTOM;
        FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bp.gravity = Gravity.CENTER_HORIZONTAL | (above ? Gravity.BOTTOM : Gravity.TOP);
        if (above) bp.bottomMargin = Math.max(0, content.getHeight() - targetTop);
        else bp.topMargin = targetBottom;
        overlay.addView(bubble, bp);
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the bubble; in a sequence the next one shows.
     */
    public void dismiss() {
        if (overlay == null || overlay.getParent() == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (builder.onDismiss != null) builder.onDismiss.run();
    }
}
