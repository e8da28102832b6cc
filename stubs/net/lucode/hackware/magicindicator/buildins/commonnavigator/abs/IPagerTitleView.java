package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for MagicIndicator's IPagerTitleView (not served): a tab title (a View) that shows
 * whether its page is the selected one.
 */
public interface IPagerTitleView {

    /**
     * Unlike the library's interface, there is no onEnter or onLeave.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
