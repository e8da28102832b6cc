package com.iknow.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Stands in for the iknow video trimmer's RangeSeekBarView: two thumbs over the frame strip that
 * select a range of absoluteMin..absoluteMax ms (at least the minimum shoot time wide), with the
 * shown start and end times below. Listener a hears (view, min, max, action, isMin, thumb) on
 * touch down, while dragging (when notify-while-dragging is on) and on release.
 */
public class RangeSeekBarView extends View {

    /**
     * Which thumb is dragged.
     */
    public enum b {
        MIN, MAX
    }

    /**
     * Range changes.
     */
    public interface a {
        void a(RangeSeekBarView view, long minValue, long maxValue, int action, boolean isMin, b pressedThumb);
    }

    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    private long selectedMinValue;
    private long selectedMaxValue;
    private long minShootTime = 1000;
    private long shownStart;
    private long shownEnd;
    private boolean notifyWhileDragging;
    private a listener;
    private b pressedThumb;

    private final int padding;
    private final int thumbWidth;
    private final int barHeight;
    private final int textHeight;
    private final Paint shadePaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBarView(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = Math.max(absoluteMaxValue, absoluteMinValue + 1);
        selectedMinValue = absoluteMinValue;
        selectedMaxValue = absoluteMaxValue;
        shownStart = absoluteMinValue;
        shownEnd = absoluteMaxValue;
        padding = dp(35);
        thumbWidth = dp(10);
        barHeight = dp(50);
        textHeight = dp(18);
        shadePaint.setColor(0x99000000);
        thumbPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(dp(2));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        setFocusable(true);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The start and end times shown under the bar, in ms.
     */
    public void a(long start, long end) {
        shownStart = start;
        shownEnd = end;
        invalidate();
    }

    public void setSelectedMinValue(long value) {
        selectedMinValue = clamp(value);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMaxValue = clamp(value);
        invalidate();
    }

    public long getSelectedMinValue() {
        return selectedMinValue;
    }

    public long getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public void setMinShootTime(long minShootTime) {
        this.minShootTime = minShootTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(a listener) {
        this.listener = listener;
    }

    public float getmLeftThumbX() {
        return valueToX(selectedMinValue);
    }

    public float getmRightThumbX() {
        return valueToX(selectedMaxValue);
    }

    private long clamp(long value) {
        return Math.max(absoluteMinValue, Math.min(absoluteMaxValue, value));
    }

    private float usableWidth() {
        return Math.max(1, getWidth() - 2 * padding);
    }

    private float valueToX(long value) {
        return padding + (value - absoluteMinValue) * usableWidth() / (absoluteMaxValue - absoluteMinValue);
    }

    private long xToValue(float x) {
        return clamp(absoluteMinValue + (long) ((x - padding) * (absoluteMaxValue - absoluteMinValue) / usableWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, barHeight + textHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getmLeftThumbX();
        float right = getmRightThumbX();
        canvas.drawRect(padding, 0, left, barHeight, shadePaint);
        canvas.drawRect(right, 0, getWidth() - padding, barHeight, shadePaint);
        canvas.drawLine(left, 0, right, 0, linePaint);
        canvas.drawLine(left, barHeight, right, barHeight, linePaint);
        canvas.drawRect(left - thumbWidth, 0, left, barHeight, thumbPaint);
        canvas.drawRect(right, 0, right + thumbWidth, barHeight, thumbPaint);
        float textY = barHeight + textHeight - dp(4);
        canvas.drawText(time(shownStart), left - thumbWidth, textY, textPaint);
        String end = time(shownEnd);
        canvas.drawText(end, right + thumbWidth - textPaint.measureText(end), textY, textPaint);
    }

    private static String time(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(x);
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifyListener(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    return false;
                }
                long value = xToValue(x);
                if (pressedThumb == b.MIN) {
                    selectedMinValue = Math.min(value, selectedMaxValue - minShootTime);
                    selectedMinValue = Math.max(absoluteMinValue, selectedMinValue);
                } else {
                    selectedMaxValue = Math.max(value, selectedMinValue + minShootTime);
                    selectedMaxValue = Math.min(absoluteMaxValue, selectedMaxValue);
                }
                invalidate();
                if (notifyWhileDragging) {
                    notifyListener(MotionEvent.ACTION_MOVE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(false);
                notifyListener(MotionEvent.ACTION_UP);
                pressedThumb = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private b thumbAt(float x) {
        float touchRange = thumbWidth * 2f;
        boolean nearMin = Math.abs(x - getmLeftThumbX()) <= touchRange;
        boolean nearMax = Math.abs(x - getmRightThumbX()) <= touchRange;
        if (nearMin && nearMax) {
            return x < (getmLeftThumbX() + getmRightThumbX()) / 2 ? b.MIN : b.MAX;
        }
        return nearMin ? b.MIN : nearMax ? b.MAX : null;
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.a(this, selectedMinValue, selectedMaxValue, action, pressedThumb == b.MIN, pressedThumb);
        }
    }
}
