package unnamed;

import android.net.Uri;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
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
        Postcard postcard = ARouter.getInstance().build(path);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || value instanceof String) {
                postcard.withString(key, (String) value);
            } else if (value instanceof Boolean) {
                postcard.withBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                postcard.withInt(key, (Integer) value);
            } else if (value instanceof Long) {
                postcard.withLong(key, (Long) value);
            } else if (value instanceof Parcelable) {
                postcard.withParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                postcard.withSerializable(key, (Serializable) value);
            } else {
                postcard.withObject(key, value);
            }
        }
        return postcard.navigation();
    }

    /**
     * Opens a deep link: its path is the route, its query parameters the values.
     */
    public void open(String url) {
        ARouter.getInstance().build(Uri.parse(url)).navigation();
    }
}
