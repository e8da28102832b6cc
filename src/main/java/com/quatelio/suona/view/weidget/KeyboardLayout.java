/*
 * Watches global layout passes while attached and infers the soft keyboard from how much of the
 * root view's height lies below the window's visible frame. keyboardActive and keyboardHeight hold
 * the last reported values, so the listener is told only when the shown state flips or, while
 * shown, the height changes. The observer is added on attach and removed on detach, so no
 * callbacks arrive while the view is detached.
 */
package com.quatelio.suona.view.weidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * A bar that tells its listener when the soft keyboard opens or closes, from the window's
 * visible frame.
 */
public class KeyboardLayout extends LinearLayout {
    private KeyboardListener keyboardListener;
    private boolean keyboardActive;
    private int keyboardHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int screenHeight = getRootView().getHeight();
            // Example: a root of 2000 px with a visible bottom of 1200 gives 800, which is above
            // 2000 / 4 = 500, so the keyboard counts as shown; a 120 px gap stays below the
            // threshold.
            int height = screenHeight - visible.bottom;
            // Less than a quarter of the screen is taken by bars, not by a keyboard.
            boolean active = height > screenHeight / 4;
            // A height change while shown is reported too, so listeners can follow a keyboard that
            // resizes.
            if (active != keyboardActive || (active && height != keyboardHeight)) {
                keyboardActive = active;
                // A hidden keyboard is always reported with height 0.
                keyboardHeight = active ? height : 0;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(keyboardActive, keyboardHeight);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public boolean isKeyboardActive() {
        return keyboardActive;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean shown, int keyboardHeight);
    }
}
