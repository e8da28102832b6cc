/*
 * onInterceptTouchEvent decides when a drag begins. onTouchEvent then moves every child by the
 * finger's offset through moveTo, which also tells the listener. On release the drag either
 * finishes the enclosing activity or animates the offset back to 0 through the same moveTo.
 */
package com.SubsamplingScaleImageView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the drag-close image viewer's FingerDragHelper (not served): a LinearLayout round
 * the viewer's picture. A vertical drag on a picture that is not zoomed in moves the picture with
 * the finger and reports the offset to the listener (which fades the page); let go beyond a sixth
 * of the height it closes the viewer's activity, otherwise the picture springs back.
 */
public class FingerDragHelper extends LinearLayout {

    /**
     * Told the picture's vertical offset while it is dragged or springs back (0 = in place).
     */
    public interface a {
        void a(MotionEvent event, float offset);
    }

    private a listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float offset;
    private boolean dragging;

    public FingerDragHelper(Context context) {
        this(context, null);
    }

    public FingerDragHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAlphaChangeListener(a listener) {
        this.listener = listener;
    }

    private boolean pictureAtRest() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SubsamplingScaleImageViewDragClose && child.getVisibility() == VISIBLE
                    && !((SubsamplingScaleImageViewDragClose) child).isAtMinScale()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1) {
                    return false;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2 && pictureAtRest()) {
                    dragging = true;
                    downY = ev.getRawY() - offset;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(ev, ev.getRawY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(MotionEvent.obtain(ev));
                }
                return true;
            default:
                return dragging;
        }
    }

    private void moveTo(MotionEvent ev, float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
        if (listener != null) {
            listener.a(ev, value);
        }
    }

    private void release(final MotionEvent ev) {
        Activity activity = findActivity(getContext());
        if (Math.abs(offset) > getHeight() / 6f && activity != null) {
            activity.finish();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(anim -> moveTo(ev, (Float) anim.getAnimatedValue()));
        animator.start();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
