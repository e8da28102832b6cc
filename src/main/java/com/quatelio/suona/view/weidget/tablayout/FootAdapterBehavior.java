/*
 * Lays out the scrolling view under an AppBarLayout and, on each dependency change, recolors a
 * status bar view by how far the app bar has moved. The first call also enlarges the parent by the
 * bottom bar size; the status bar view is looked up lazily and cached.
 */
package com.quatelio.suona.view.weidget.tablayout;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quatelio.suona.R;

import unnamed.DensityUtil;

public class FootAdapterBehavior extends AppBarLayout.ScrollingViewBehavior {

    private boolean heightAdjusted = false;
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private View statusBarView;
    private Context context;

    public FootAdapterBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context=context;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The flag makes the height grow only once; without it every callback would add the bottom
        // bar size again. The parent's params must be LinearLayout.LayoutParams.
        if (!heightAdjusted) {
            int bottombar_size = (int) child.getResources().getDimension(R.dimen.buttom_bar_size);
            int height = parent.getHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
            layoutParams.height = height + bottombar_size;
            parent.setLayoutParams(layoutParams);

            heightAdjusted = true;
        }
        if (statusBarView==null){
            // The parent's parent must be a LinearLayout; if no view is found the field stays null
            // and the lookup repeats next call.
            statusBarView=((LinearLayout)parent.getParent()).findViewById(R.id.statusbar);
        }


        int offset=DensityUtil.dp2px(context, 51.0F)+DensityUtil.getStatusBarHeight(context);
        if (Math.abs(dependency.getY())>offset) {
            // For example, with offset 300px and 200dp at 600px, y = -450 gives percent 0.5, a
            // halfway blend; from 1 on the bar is plain white.
            float percent=(Math.abs(dependency.getY())-offset)/(DensityUtil.dp2px(context, 200.0F)-offset);
            if (percent<1) {
                int currentColor = (int) colorEvaluator.evaluate(percent, Color.parseColor("#DF3137"), Color.WHITE);
                if (statusBarView!=null) {
                    statusBarView.setBackgroundColor(currentColor);
                }
            }else{
                if (statusBarView!=null){
                    statusBarView.setBackgroundColor(Color.WHITE);
                }
            }
        }
        // Inside the offset the code above sets no color, so the start color comes back only when
        // the app bar is exactly at 0.
        if (dependency.getY()==0){
            if (statusBarView!=null){
                statusBarView.setBackgroundColor(Color.parseColor("#DF3137"));
            }
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

}
