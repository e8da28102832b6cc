package unnamed;

/**
 * Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener (not served): called when the list is
 * pulled up at its end, or scrolls to its end, while loading more is enabled.
 */
public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
