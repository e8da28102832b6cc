/*
 * Supplies an outline that covers the view's full current size, with every corner rounded by the
 * fixed radius in pixels; clipping also needs setClipToOutline(true).
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to rounded corners (set with setOutlineProvider and setClipToOutline).
 */
public class RoundCornerOutline extends ViewOutlineProvider {

    private final float radius;

    public RoundCornerOutline(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
