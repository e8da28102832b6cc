/*
 * A Toolbar subclass that drives custom child views, found by id in its own layout: a centred
 * title, left and right title TextViews, badges and a title container. It also resizes itself and
 * a separately supplied content FrameLayout to the status bar height. setChildContainerParent has
 * to be called before setBarVisible, applyContentMargin or resetContentMargin, because they read
 * that container. The built-in setTitle methods are turned into no-ops, so titles go through
 * setCustomTitle. The first non-empty custom title also restyles the framework's navigation
 * button, through reflection, once.
 */
package com.quatelio.suona.view.weidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelio.suona.R;

import java.lang.reflect.Field;

import unnamed.DensityUtil;

public class SmartToolbar extends Toolbar {

    /**
     * This is the content view whose top margin follows the bar. It stays null until
     * setChildContainerParent is called.
     */
    private FrameLayout childContainer;
    /**
     * This flag is true until the first non-empty title is shown. It is cleared even if
     * styleNavButton fails, so the styling is never retried.
     */
    private boolean navButtonPending = true;

    public SmartToolbar(Context context) {
        super(context);
    }

    public SmartToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChildContainerParent(FrameLayout parent) {
        this.childContainer = parent;
    }

    public void setCustomTitle(@StringRes int title) {
        setCustomTitle(getContext().getString(title));
    }

    /**
     * Requires tv_custom_title in the hierarchy, because this method, unlike setCustomTitle, does
     * not check the lookup result for null.
     */
    public String getTitleString() {
        TextView title = (TextView) findViewById(R.id.tv_custom_title);
        return title.getText().toString();
    }

    public void setCustomTitle(CharSequence title) {
        TextView mTitle = (TextView) findViewById(R.id.tv_custom_title);
        // Layouts without a custom title view ignore the call.
        if (mTitle == null) return;
        // A null or empty title hides the view instead of showing blank text.
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(GONE);
        } else {
            mTitle.setVisibility(VISIBLE);
            mTitle.setText(title);
            // Navigation button styling waits until a title is actually shown, and it runs at most
            // once per instance.
            if (navButtonPending){
                styleNavButton();
                navButtonPending = false;
            }
        }
    }

    public void setTitleColor(int color) {
        TextView mTitle = (TextView) findViewById(R.id.tv_custom_title);
        mTitle.setTextColor(color);

    }

    /**
     * Showing sizes this bar to the status bar height and pushes content down by the same amount;
     * hiding removes the bar and resets the content margin to 0. Showing also sets the bar back
     * to VISIBLE.
     */
    public void setBarVisible(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
            // Casts the toolbar's own layout params to FrameLayout.LayoutParams, so the toolbar
            // must sit inside a FrameLayout.
            applyStatusBarHeight();
            // Uses the same status bar height as the bar, so the content starts exactly below it.
            applyContentMargin();
        } else {
            setVisibility(GONE);
            resetContentMargin();
        }
    }

    // 通过反射调整 Toolbar 导航按钮的样式
    private void styleNavButton() {
        try {
            // This resolves to Toolbar only when the runtime class is SmartToolbar itself. For a
            // subclass, the lookup runs on SmartToolbar, fails, and is caught below.
            Class<?> superClass = getClass().getSuperclass();
            // mNavButtonView is the support Toolbar's private field for the navigation
            // ImageButton. It is null when no navigation icon has been set, which also ends in the
            // catch block.
            Field field = superClass.getDeclaredField("mNavButtonView");
            field.setAccessible(true);
            ImageButton mNavButton = (ImageButton) field.get(this);
            mNavButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mNavButton.setPadding(0, 0, DensityUtil.dp2px(getContext(), 10), 0);
            // The width is changed in place on the existing layout params, so it takes effect on
            // the next layout pass.
            mNavButton.getLayoutParams().width = DensityUtil.dp2px(getContext(), 39);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleView(View view) {
        LinearLayout container = (LinearLayout) findViewById(R.id.title_container);
        // Replaces any earlier title view, so the container holds only the given view.
        container.removeAllViews();
        container.addView(view);
    }

    public void setLeftIcon(int icon) {
        TextView leftTitle = (TextView) findViewById(R.id.title_left);
        // -1 is the sentinel that clears the icon. Visibility and text stay as they were.
        if (icon == -1) {
            leftTitle.setCompoundDrawables(null, null, null, null);
        } else {
            leftTitle.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws with the drawable's own bounds. Without setBounds, the
            // icon would have zero size.
            Drawable drawable = getResources().getDrawable(icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftTitle.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void showLeftBadge(){
        ImageView badge = (ImageView) findViewById(R.id.badge_left);
        badge.setVisibility(View.VISIBLE);
    }

    public void setRightIcon(int icon) {
        TextView rightTitle = (TextView) findViewById(R.id.title_right);
        rightTitle.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes in the left drawable slot of the right-hand TextView, so it sits before
        // any text.
        rightTitle.setCompoundDrawables(drawable, null, null, null);
    }

    public void setRightText(String text) {
        TextView rightTitle = (TextView) findViewById(R.id.title_right);
        rightTitle.setVisibility(View.VISIBLE);
        // Clears any icon set by setRightIcon, so the text shows alone.
        rightTitle.setCompoundDrawables(null, null, null, null);
        rightTitle.setText(text);
    }

    public void hideRightItems(){
        View title_right = findViewById(R.id.title_right);
        title_right.setVisibility(View.GONE);
        View badge_right = findViewById(R.id.badge_right);
        badge_right.setVisibility(View.GONE);
    }

    /**
     * Both overrides are empty, which keeps the framework title hidden. Callers must use
     * setCustomTitle.
     */
    @Deprecated
    @Override
    public void setTitle(CharSequence title) {

    }

    @Deprecated
    @Override
    public void setTitle(@StringRes int resId) {

    }

    /**
     * Returns the left TextView that holds the icon set by setLeftIcon.
     */
    public TextView getLeftImage() {
        TextView leftTitle = (TextView) findViewById(R.id.title_left);
        return leftTitle;
    }

    public TextView getRightImage() {
        TextView rightTitle = (TextView) findViewById(R.id.title_right);
        return rightTitle;
    }

    /**
     * Sizes the bar itself. The content offset is done separately, by applyContentMargin.
     */
    private void applyStatusBarHeight() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = DensityUtil.getStatusBarHeight(getContext());
        setLayoutParams(layoutParams);
    }

    public void resetContentMargin() {
        // Throws if setChildContainerParent was never called. The container's params must be
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childContainer.getLayoutParams();
        layoutParams.topMargin = 0;
        childContainer.setLayoutParams(layoutParams);
    }

    public void applyContentMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childContainer.getLayoutParams();
        layoutParams.topMargin = DensityUtil.getStatusBarHeight(getContext());
        childContainer.setLayoutParams(layoutParams);
    }
}
