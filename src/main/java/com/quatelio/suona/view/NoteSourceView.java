/*
 * Builds a two-tab screen for picking pictures or videos: a ViewPager holding a picture fragment
 * and a video fragment, with a MagicIndicator tab strip placed in the toolbar's centre. initView
 * inflates the indicator, sets the title, fills the tab titles, and then builds the pager before
 * the indicator so ViewPagerHelper.bind can link the two. Tapping a tab moves the pager, and the
 * pager's page changes move the indicator.
 */
package com.quatelio.suona.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.release.FragmentNoteSourcePicture;
import com.quatelio.suona.presenter.activity.release.FragmentNoteSourceVideo;
import com.quatelio.suona.view.weidget.ColorTitle;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;
import unnamed.DensityUtil;

/**
 * 类简介：选择图片和视频
 */

public class NoteSourceView extends BaseToolbarView {

    private ArrayList<String> titles;
    MagicIndicator magicIndicator;
    CommonNavigator navigator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs arguments) {
        super.initView(inflater, arguments);
        // The indicator is taken out of its own layout, inflated with no parent, and then placed
        // in the toolbar's centre.
        magicIndicator = (MagicIndicator) (inflater.inflate(R.layout.magic_indicator_view, null).findViewById(R.id.magic_indicator));
        getToolbar().setCenterView(magicIndicator);
        // Starts with a count of 0, which shows the 确认 title.
        updateTitle(0);
        titles = new ArrayList<>();
        titles.add(getActivity2().getString(R.string.picture));
        titles.add(getActivity2().getString(R.string.video));

        setupPager();
        setupIndicator();
    }

    private void setupIndicator() {
        navigator = new CommonNavigator(getActivity2());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns zero tabs if titles is null; initView fills it before setupIndicator
                // runs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTitle colorTitle = new ColorTitle(context);
                colorTitle.setTitlePadding(32);
                colorTitle.setNormalColor(Color.GRAY);
                colorTitle.setSelectedColor(Color.BLACK);
                colorTitle.setText(titles.get(index));
                colorTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                colorTitle.setTextSize(16);
                // Tapping a tab moves the pager to that index, and the indicator follows the
                // pager.
                colorTitle.setOnClickListener((View view) -> selectPage(index, view));
                return colorTitle;
            }

            private void selectPage(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColors(getColorById(R.color.color_E02128));
                // The 3dp radius and 32dp line width are converted to pixels for the current
                // screen.
                indicator.setRoundRadius(DensityUtil.dp2px(context, 3));
                indicator.setLineWidth(DensityUtil.dp2px(context, 32));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Builds the tab views from the adapter before the indicator is tied to the pager.
        navigator.notifyDataSetChanged();
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void setupPager() {
        final ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(FragmentNoteSourcePicture.newInstance());
        fragments.add(FragmentNoteSourceVideo.newInstance());
        // With a limit of 2 and only two pages, both fragments stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getActivity2().getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // The fragments are created once in setupPager and handed back here; getCount is
                // fixed at 2 to match that list and the two titles.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a page change arriving when there is no indicator.
                if (magicIndicator == null)
                    return;
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Any non-zero count shows as (n/9); for example, 3 gives (3/9).
     */
    private void updateTitle(int selectedCount) {
        String title;
        if (selectedCount == 0)
            title = "确认";
        else
            title = "(" + selectedCount + "/9)";
        getToolbar().setTitle(title);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_source;
    }
}
