package unnamed;

/**
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (not served): called when the user pulls
 * the list down far enough to refresh, or on autoRefresh.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
