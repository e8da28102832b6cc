/*
 * A FrameLayout that draws three concentric circles behind its children, growing from the centre,
 * and is started and stopped from outside. onDraw derives every frame from the time since start()
 * and schedules the next frame itself, so drawing continues only while running is true.
 */
package com.quatelio.suona.view.weidget.ripplesound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Circles that spread from the centre and fade while the app listens, behind the icon it holds.
 */
public class RippleAnimationView extends FrameLayout {
    private static final int RIPPLES = 3;
    private static final long PERIOD_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;
    private boolean running;

    public RippleAnimationView(Context context) {
        this(context, null);
    }

    public RippleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE02128);
        // FrameLayout skips onDraw by default, and without this call the ripples would never
        // appear.
        setWillNotDraw(false);
    }

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < RIPPLES; i++) {
            // The ripples are a third of a period apart. Example: at 600 ms, ripple 0 is at 0.25,
            // ripple 1 at (600 + 800) / 2400 ≈ 0.58 and ripple 2 at (600 + 1600) / 2400 ≈ 0.92.
            float progress = ((elapsed + i * PERIOD_MS / RIPPLES) % PERIOD_MS) / (float) PERIOD_MS;
            // Alpha falls linearly from 60% of opaque at the centre to 0 at the full radius.
            paint.setAlpha((int) (255 * (1 - progress) * 0.6f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
        // Requests the next frame; stop() ends the loop because the following onDraw returns
        // early.
        postInvalidateOnAnimation();
    }
}
