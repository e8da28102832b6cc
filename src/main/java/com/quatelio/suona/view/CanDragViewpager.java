/*
 * A ViewPager whose paging can be switched off with setScanScroll(false). While paging is off, a
 * swipe to the right fires the callback once. setToLogin(true) is set at that moment and blocks
 * further callbacks until a caller resets it.
 */
package com.quatelio.suona.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.CommonCallBack;

/**
 * 可拖动的VIewpgaer,拖动查看下个fragment的内容
 */

public class CanDragViewpager extends ViewPager {

    public CanDragViewpager(Context context) {
        super(context);
    }

    public CanDragViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //设置viewpager滚动可用
    private boolean scanScroll = true;
    private boolean toLogin = false;
    /**
     * Recorded on ACTION_DOWN and compared with the ACTION_UP position to tell the direction of a
     * swipe.
     */
    private float downX = 0, downY = 0;

    //设置viewpager是否可以滚动
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    //设置是否就是去登录页面 true 是 false 否
    public void setToLogin(boolean toLogin) {
        this.toLogin = toLogin;
    }

    private CommonCallBack callback;

    public void setCommonCallBack(CommonCallBack callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                //禁止滚动时向右滑动，只触发一次回调
                if (ev.getX() - downX > 100 && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    // Example: down at (50, 200) and up at (180, 230) gives dx 130 > 100 and |dx|
                    // 130 > |dy| 30, so this counts as a right swipe.
                    if (!scanScroll && !toLogin) {
                        toLogin = true;
                        if (null != callback) {
                            callback.onCallBack(null);
                        }
                        // Intercepts this up event so that child views do not also treat it as a
                        // click.
                        return true;
                    }
                }
                break;
        }
        // When paging is off, the pager never intercepts, so touches stay with the child views and
        // the page does not move.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off, the pager ignores its own touch events as well, so the page cannot
        // be dragged.
        return scanScroll && super.onTouchEvent(ev);
    }
}
