package unnamed;

/**
 * Stands in for GSYVideoPlayer's GSYSampleCallBack: the player's events, each with the url and
 * (title, player) as objects; override the ones wanted.
 */
public class VideoAllCallback {

    /**
     * Only eight events exist in this stub, unlike GSYSampleCallBack, which also has stop, resume,
     * seek and error events.
     */
    public void onStartPrepared(String url, Object... objects) {
    }

    public void onPrepared(String url, Object... objects) {
    }

    public void onClickStartIcon(String url, Object... objects) {
    }

    public void onClickStartError(String url, Object... objects) {
    }

    public void onClickStartThumb(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
