package unnamed;

/**
 * Stand-in for SmartRefreshLayout 1.x's refresh-and-load-more listener (not served): both
 * callbacks, plus onHeaderMoving while the header is pulled or springs back.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {

    /**
     * offset: the header's pulled distance in pixels; percent: offset / headerHeight.
     */
    default void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                                int headerHeight, int maxDragHeight) {
    }
}
