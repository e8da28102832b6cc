/*
 * Passes confirmed single taps and double taps from a GestureDetector on to a TapCallback and
 * returns true to consume them. With no callback, both fall back to the default handling.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    public TapGestureListener(TapCallback listener) {
        tapListener = listener;
    }

    /**
     * May be null; both handlers check it before calling.
     */
    TapCallback tapListener;

    // 双击
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (tapListener != null) {
            tapListener.onDoubleTap();
            return true;
        } else {
            return super.onDoubleTap(e);
        }
    }

    // 单击
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (tapListener != null) {
            tapListener.onSingleTap();
            return true;
        } else {
            return super.onSingleTapConfirmed(e);
        }
    }

}
