/*
 * Returns a new PermissionRequester bound to the given activity on every call; nothing is cached.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

public class PresenterFactory {
    public static PermissionRequester createPresenter(FragmentActivity activity){
        return new PermissionRequester(activity);
    }
}
