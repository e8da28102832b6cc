package com.SubsamplingScaleImageView;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Stand-in for the drag-close image viewer's SubsamplingScaleImageViewDragClose (not served): the
 * zoomable picture of the picture viewer, on the served subsampling-scale-image-view; it sits in a
 * FingerDragHelper, which drags it away to close the viewer while it is not zoomed in.
 */
public class SubsamplingScaleImageViewDragClose extends SubsamplingScaleImageView {

    public SubsamplingScaleImageViewDragClose(Context context) {
        super(context);
    }

    public SubsamplingScaleImageViewDragClose(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while the picture is shown at (or below) its smallest scale, so a vertical drag is no pan.
     */
    boolean isAtMinScale() {
        return !isReady() || getScale() <= getMinScale() + 0.001f;
    }
}
