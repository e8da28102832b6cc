/*
 * Pages a fixed list of ImageViews for a ViewPager: each page is the stored view itself, added to
 * the container when shown and removed when destroyed. setPages swaps the list and refreshes the
 * pager.
 */
package com.quatelio.suona.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {

    private List<ImageView> pages = new ArrayList<>();

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        if (pages != null) {
            ImageView view = pages.get(i);
            // A view can have only one parent; destroyItem removing it is what allows the same
            // ImageView to be added again later.
            viewGroup.addView(view);
            return view;
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object o) {
        viewGroup.removeView((View) o);
    }

    public void setPages(List<ImageView> pages) {
        this.pages = pages;
        // Tells the pager that the page count and contents have changed.
        notifyDataSetChanged();
    }
}
