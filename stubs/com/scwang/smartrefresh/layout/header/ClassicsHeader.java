/*
 * Only the title and the time line take the colour here, and the time line gets alpha 0xcc.
 * SmartRefreshLayout's ClassicsHeader tints its arrow and spinner as well, and this stub has no
 * arrow at all.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.RefreshHeader;
import unnamed.RefreshLayout;
import unnamed.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (not served): a pull-down header with a
 * spinner, a state line (下拉刷新 / 释放立即刷新 / 正在刷新...) and the time of the last refresh.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    private final ProgressBar progress;
    private final TextView title;
    private final TextView lastTime;
    private DateFormat timeFormat = new SimpleDateFormat("上次更新 M-d HH:mm", Locale.CHINA);
    private Date lastUpdate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(12);
        setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(dp(20), dp(20)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setText("下拉刷新");
        lastTime = new TextView(context);
        lastTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lastTime.setVisibility(GONE);
        texts.addView(title);
        texts.addView(lastTime);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(10);
        addView(texts, textParams);
        setAccentColor(0xff666666);
    }

    /**
     * Colour of the texts and the spinner, from a colour resource.
     */
    public ClassicsHeader setAccentColorId(int colorId) {
        setAccentColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    /**
     * Format of the last-refresh line.
     */
    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        showLastTime();
        return this;
    }

    private void setAccentColor(int color) {
        title.setTextColor(color);
        lastTime.setTextColor(Color.argb(0xcc, Color.red(color), Color.green(color), Color.blue(color)));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                progress.setVisibility(GONE);
                title.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                title.setText("释放立即刷新");
                break;
            case Refreshing:
                progress.setVisibility(VISIBLE);
                title.setText("正在刷新...");
                break;
            // This stub has no finished text. When the state returns to None after a refresh, the
            // title goes straight back to 下拉刷新, while the library's header first shows 刷新完成.
            case None:
                if (progress.getVisibility() == VISIBLE) {
                    lastUpdate = new Date();
                    showLastTime();
                }
                progress.setVisibility(GONE);
                title.setText("下拉刷新");
                break;
            default:
                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setAccentColor(colors[1]);
        }
    }

    private void showLastTime() {
        if (lastUpdate != null) {
            lastTime.setText(timeFormat.format(lastUpdate));
            lastTime.setVisibility(VISIBLE);
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
