/*
 * Reads the cached Update under "key_update_app" and classifies it. Both methods require upgrade
 * "1" and app type "2". Level "1" or "2" counts as an update and "3" as a forced one, so the two
 * never both return true. Any other level, or no cached update, gives false.
 */
package unnamed;

import com.quatelio.suona.model.netbean.Update;

public class UpdateChecker {
    public static boolean hasUpdate() {
        Update update = CacheManager.getInstance().get("key_update_app",
                Update.class);
        // Once an update is cached, getUpgrade, getInfo and getAppType must be non-null; a null
        // update level throws in the switch.
        if (update != null && update.getUpgrade().equals("1") &&
                update.getInfo().getAppType().equals("2")) {
            switch (update.getInfo().getUpdateLevel()) {
                case "1":
                    return true;
                case "2":
                    return true;
                case "3":
                    return false;
            }
        }
        return false;
    }

    public static boolean isForceUpdate() {
        Update update = CacheManager.getInstance().get("key_update_app",
                Update.class);
        if (update != null && update.getUpgrade().equals("1") &&
                update.getInfo().getAppType().equals("2")) {
            //强制更新
            switch (update.getInfo().getUpdateLevel()) {
                case "3":
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }
}
