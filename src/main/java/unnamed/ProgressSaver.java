/*
 * Saves a playing video's position into the cache under "VideoPath_" plus its play url, then
 * releases all videos.
 */
package unnamed;

import com.quatelio.suona.view.weidget.CustomVideoPlayer;
import com.quatelio.suona.view.weidget.MyGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class ProgressSaver {

    public static void saveProgress(GSYVideoPlayer player) {
        if (player == null) {
            return;
        }
        // Nothing is saved or released unless the playback manager has a listener and the player
        // is in a playing state.
        if (PlaybackManager.getInstance().listener() != null && player.isInPlayingState()) {
            if (player instanceof MyGSYVideoPlayer) {
                String path = ((MyGSYVideoPlayer) player).getPlayUrl();
                long lastPosition = player.getCurrentPositionWhenPlaying();
                // Skips an empty url or a zero position. The position is stored as a decimal
                // string, so 15230 becomes "15230".
                if (!CommonUtils.isEmpty(path) && lastPosition != 0) {
                    CacheManager.getInstance().put("VideoPath_" + path, lastPosition + "");
                }
            }
            // Repeats the same save for the other player class; the two instanceof checks are
            // independent.
            if (player instanceof CustomVideoPlayer) {
                String path = ((CustomVideoPlayer) player).getPlayUrl();
                long lastPosition = player.getCurrentPositionWhenPlaying();
                if (!CommonUtils.isEmpty(path) && lastPosition != 0) {
                    CacheManager.getInstance().put("VideoPath_" + path, lastPosition + "");
                }
            }
            // Runs after either save, so all videos are released even when nothing was written.
            PlaybackManager.releaseAllVideos();
        } else {
            return;
        }
    }
}
