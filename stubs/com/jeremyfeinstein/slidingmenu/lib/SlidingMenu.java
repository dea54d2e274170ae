package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served here): a small working replacement with only
 * the members the app calls. attachToActivity wraps the activity's content view; setMenu inflates
 * the menu layout into a panel on the left, hidden until toggle() shows it (the content then moves
 * right by the menu's width) and hidden again by the next toggle(). A left-to-right swipe opens the
 * menu (from the left edge in TOUCHMODE_MARGIN, the default; anywhere in TOUCHMODE_FULLSCREEN) and
 * a right-to-left swipe closes it. Shadow and fade are accepted and have no effect.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int touchMode = TOUCHMODE_MARGIN;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setShadowWidth(int width) {
    }

    public void setFadeDegree(float degree) {
    }

    /**
     * Moves the activity's content into this view and puts this view in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindWidth(int width) {
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    /**
     * Shows the menu when it is hidden, hides it when it is shown.
     */
    public void toggle() {
        boolean show = behind.getVisibility() != VISIBLE;
        behind.setVisibility(show ? VISIBLE : GONE);
        above.setTranslationX(show ? behind.getLayoutParams().width : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        swipe(event);
        return true;
    }

    /**
     * Whether the gesture so far is a swipe that opens or closes the menu; the swipe toggles it
     * when the finger lifts.
     */
    private boolean swipe(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return false;
        }
        float distance = event.getX() - downX;
        boolean swipe;
        if (behind.getVisibility() == VISIBLE) {
            swipe = distance < -ViewConfiguration.get(getContext()).getScaledTouchSlop();
        } else {
            float edge = 48 * getResources().getDisplayMetrics().density;
            swipe = distance > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && (touchMode == TOUCHMODE_FULLSCREEN || downX < edge);
        }
        if (swipe && event.getActionMasked() == MotionEvent.ACTION_UP) {
            toggle();
        }
        return swipe;
    }
}
