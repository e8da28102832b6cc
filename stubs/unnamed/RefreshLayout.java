package unnamed;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served): what refresh
 * listeners and header creators get to finish a refresh or load-more and colour the layout.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
