/*
 * A callback told which FMVideoPlayer began playing.
 */
package unnamed;

import com.quatelio.suona.player.FMVideoPlayer;

public interface PlayerListener {
    void onPlay(FMVideoPlayer player);
}
