package com.luck.picture.lib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stands in for the picker's MyPhotoView: an image that a tap closes and that can be dragged
 * away. A tap reports OnTapListener; dragging moves the image with the finger, and letting go
 * after a vertical drag of more than a quarter of its height reports OnExitListener, else the
 * image springs back.
 */
public class MyPhotoView extends AppCompatImageView {

    public interface OnTapListener {
        void onTap(MyPhotoView view);
    }

    public interface OnExitListener {
        void onExit(MyPhotoView view, float translateX, float translateY, float scaleX, float scaleY);
    }

    private OnTapListener onTapListener;
    private OnExitListener onExitListener;
    private final GestureDetector gestureDetector;
    private float downX;
    private float downY;
    private float mTranslateX;
    private float mTranslateY;
    private boolean dragging;

    public MyPhotoView(Context context) {
        this(context, null);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTapListener != null) {
                    onTapListener.onTap(MyPhotoView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!dragging) {
                    performLongClick();
                }
            }
        });
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    public void setOnExitListener(OnExitListener listener) {
        onExitListener = listener;
    }

    /**
     * How far the image is dragged sideways, in px; 0 when it rests.
     */
    public float getmTranslateX() {
        return mTranslateX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > 20 * getResources().getDisplayMetrics().density) {
                    dragging = true;
                }
                if (dragging) {
                    mTranslateX = dx;
                    mTranslateY = dy;
                    setTranslationX(dx);
                    setTranslationY(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && Math.abs(mTranslateY) > getHeight() / 4f && onExitListener != null) {
                    onExitListener.onExit(this, mTranslateX, mTranslateY, getScaleX(), getScaleY());
                } else {
                    animate().translationX(0).translationY(0).setDuration(200).start();
                    mTranslateX = 0;
                    mTranslateY = 0;
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
