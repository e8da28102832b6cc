package unnamed;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshState (not served): what a refresh layout is doing.
 */
public enum RefreshState {
    /**
     * Fewer states than SmartRefreshLayout's enum, which also has PullDownCanceled,
     * RefreshReleased and RefreshFinish, among others.
     */
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
