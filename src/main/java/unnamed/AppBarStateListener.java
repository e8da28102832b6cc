/*
 * Turns the raw vertical offsets that AppBarLayout reports into three coarse states, and calls
 * onStateChanged only when the new state differs from the last one recorded. An offset of 0 means
 * expanded, and an absolute offset at or past the total scroll range means collapsed. Anything in
 * between counts as idle.
 */
package unnamed;

import android.support.design.widget.AppBarLayout;

/**
 * @Description: AppBar 偏移量变化状态回调抽象类
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    //偏移量状态
    public enum OffsetState {
        /**
         * IDLE covers every offset strictly between fully expanded and fully collapsed, and it is
         * also the starting state.
         */
        EXPANDED, COLLAPSED, IDLE
    }

    //记录当前偏移状态
    private OffsetState currentState = OffsetState.IDLE;

    /**
     * Declared final so that subclasses react only through onStateChanged. Because the state
     * starts as IDLE, a first offset of 0 fires EXPANDED at once, while a first mid-range offset
     * fires nothing.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (currentState != OffsetState.EXPANDED) {
                onStateChanged(appBarLayout, OffsetState.EXPANDED);
            }
            currentState = OffsetState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != OffsetState.COLLAPSED) {
                onStateChanged(appBarLayout, OffsetState.COLLAPSED);
            }
            currentState = OffsetState.COLLAPSED;
        } else {
            if (currentState != OffsetState.IDLE) {
                onStateChanged(appBarLayout, OffsetState.IDLE);
            }
            currentState = OffsetState.IDLE;
        }
    }

    /**
     * 状态更新
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, OffsetState state);

}
