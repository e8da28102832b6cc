package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for MagicIndicator's IPagerIndicator (not served): the mark (a View laid over the
 * titles) that follows the pager under the selected title.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Bounds of each title's text (of the whole title view if it is no TextView), in the titles' row.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
