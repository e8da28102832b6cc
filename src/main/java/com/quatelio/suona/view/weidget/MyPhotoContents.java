/*
 * Lays out picture cells as a custom ViewGroup. setAdapter rebuilds all children and requests
 * layout; onMeasure sizes either one free cell or equal square cells; onLayout places each child
 * by its index in a three-column grid. onLayout takes the cell size only from the children's
 * measured dimensions, so it relies on onMeasure having given the grid cells one shared size.
 */
package com.quatelio.suona.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.BaseListAdapter;

/**
 * A note's picture grid: one picture is shown within the largest single size, more in rows of
 * three square cells. The cells come from a BaseListAdapter, made afresh for each adapter so that
 * a picture is loaded for the size of the cell it shows in.
 */
public class MyPhotoContents extends ViewGroup {
    private static final int COLUMNS = 3;

    private int maxSingleWidth;
    private int maxSingleHeight;
    private final int spacing;

    public MyPhotoContents(Context context) {
        this(context, null);
    }

    public MyPhotoContents(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels separate the cells, both across and down.
        spacing = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaxSingleWidth(int maxSingleWidth) {
        this.maxSingleWidth = maxSingleWidth;
    }

    public void setMaxSingleHeight(int maxSingleHeight) {
        this.maxSingleHeight = maxSingleHeight;
    }

    public void setAdapter(BaseListAdapter adapter) {
        // The old cells are dropped first, so calling this twice never stacks pictures.
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each cell is created with no view to reuse, then added to this group before it is
            // bound.
            ViewGroup cell = adapter.createView(null, this, i);
            addView(cell);
            adapter.bindView(i, cell);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            // A single cell keeps the set maximum width, capped at the available width; with no
            // maximum (0) it fills the width. Its height is the maximum height when one is set,
            // otherwise the cell is square.
            int cellWidth = maxSingleWidth > 0 ? Math.min(maxSingleWidth, width) : width;
            int cellHeight = maxSingleHeight > 0 ? maxSingleHeight : cellWidth;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            height = cellHeight;
        } else if (count > 1) {
            // Example: 330 px of width with 4 px spacing gives (330 - 8) / 3 = 107 px cells; five
            // pictures make 2 rows, 2 * 107 + 4 = 218 px tall.
            int cell = (width - spacing * (COLUMNS - 1)) / COLUMNS;
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(spec, spec);
            }
            int rows = (count + COLUMNS - 1) / COLUMNS;
            height = rows * cell + (rows - 1) * spacing;
        }
        // With no children the height is just the vertical padding, and the width always takes the
        // full given size, whatever the measure mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The column comes from i % 3 and the row from i / 3; a single child gets 0 for both,
            // so it sits at the top left.
            int left = getPaddingLeft() + (i % COLUMNS) * (child.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
