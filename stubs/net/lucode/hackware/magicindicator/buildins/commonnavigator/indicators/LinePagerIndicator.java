package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's LinePagerIndicator (not served): a rounded line at the bottom of
 * the titles' row under the selected title, sliding with the pager.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line has the width set by setLineWidth, centred under the title; in other modes it spans the title's text. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> titleBounds = new ArrayList<>();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The first colour is used.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleBounds.isEmpty()) {
            return;
        }
        RectF current = lineFor(Math.min(position, titleBounds.size() - 1));
        RectF next = lineFor(Math.min(position + 1, titleBounds.size() - 1));
        lineRect.left = current.left + (next.left - current.left) * positionOffset;
        lineRect.right = current.right + (next.right - current.right) * positionOffset;
        lineRect.bottom = getHeight();
        lineRect.top = getHeight() - lineHeight;
        invalidate();
    }

    private RectF lineFor(int index) {
        Rect bounds = titleBounds.get(index);
        float left = bounds.left;
        float right = bounds.right;
        // In the library, mode 0 is MODE_MATCH_EDGE, the default, and spans the whole title view.
        // In this stub, every mode except MODE_EXACTLY spans the text bounds that the navigator
        // gives.
        if (mode == MODE_EXACTLY) {
            float center = (bounds.left + bounds.right) / 2f;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        }
        return new RectF(left, 0, right, 0);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
