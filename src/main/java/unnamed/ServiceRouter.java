/*
 * A singleton over ARouter that builds a route from a path, from a path plus field values, or from
 * a parsed URI, and then calls navigation on it.
 */
package unnamed;

import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quatelio.suona.presenter.base.BasePresentActivity;

import java.util.Map;

/**
 * Routing through ARouter by path, with values for the target's @Autowired fields.
 */
public class ServiceRouter {

    private static final ServiceRouter instance = new ServiceRouter();

    private ServiceRouter() {
    }

    public static ServiceRouter getInstance() {
        return instance;
    }

    /**
     * Returns the fragment for a fragment path; an activity path starts the activity.
     */
    public Object navigate(String path) {
        return ARouter.getInstance().build(path).navigation();
    }

    public Object navigate(String path, Map<String, Object> values) {
        // The route comes from BasePresentActivity.postcard with the map of values; like the
        // one-argument form, this returns whatever navigation returns.
        return BasePresentActivity.postcard(path, values).navigation();
    }

    /**
     * Opens a deep link: its path is the route, its query parameters the values.
     */
    public void open(String url) {
        ARouter.getInstance().build(Uri.parse(url)).navigation();
    }
}
