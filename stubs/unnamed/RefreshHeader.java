package unnamed;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served): the view shown above the
 * content while it is pulled down and while it refreshes.
 */
public interface RefreshHeader {

    View getView();

    /**
     * Shows the header for a state of its layout.
     */
    void onStateChanged(RefreshLayout layout, RefreshState newState);

    void setPrimaryColors(int... colors);
}
