package unnamed;

import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Map;

/**
 * Stands in for GSYVideoPlayer's GSYVideoOptionBuilder: collects a player's options and applies
 * them in build(player). Rotation follows nothing here (no orientation sensor is used), so the
 * rotate and lock-land options are taken and not acted on; so is the full-screen animation.
 */
public class VideoPlayerBuilder {
    private String url;
    private String playTag = "";
    private int playPosition = -22;
    private View thumbImageView;
    private boolean cacheWithPlay;
    private boolean looping;
    private boolean isTouchWiget = true;
    private boolean needLockFull;
    private boolean releaseWhenLossAudio = true;
    private Map<String, String> mapHeadData;
    private VideoAllCallback videoAllCallBack;

    public VideoPlayerBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public VideoPlayerBuilder setPlayTag(String playTag) {
        this.playTag = playTag;
        return this;
    }

    public VideoPlayerBuilder setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        return this;
    }

    public VideoPlayerBuilder setThumbImageView(View view) {
        this.thumbImageView = view;
        return this;
    }

    public VideoPlayerBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    public VideoPlayerBuilder setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    /**
     * Whether the seek, volume and brightness gestures work outside full screen.
     */
    public VideoPlayerBuilder setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
        return this;
    }

    public VideoPlayerBuilder setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        return this;
    }

    /**
     * Whether losing the audio focus releases the player (true) or only pauses it.
     */
    public VideoPlayerBuilder setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
        return this;
    }

    public VideoPlayerBuilder setMapHeadData(Map<String, String> mapHeadData) {
        this.mapHeadData = mapHeadData;
        return this;
    }

    public VideoPlayerBuilder setVideoAllCallBack(VideoAllCallback videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
        return this;
    }

    public VideoPlayerBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public VideoPlayerBuilder setRotateWithSystem(boolean rotateWithSystem) {
        return this;
    }

    public VideoPlayerBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public VideoPlayerBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public void build(GSYBaseVideoPlayer player) {
        player.setThumbImageView(thumbImageView);
        player.setPlayTag(playTag);
        player.setPlayPosition(playPosition);
        player.setIsTouchWiget(isTouchWiget);
        player.setNeedLockFull(needLockFull);
        player.setReleaseWhenLossAudio(releaseWhenLossAudio);
        player.setLooping(looping);
        player.setVideoAllCallBack(videoAllCallBack);
        player.setMapHeadData(mapHeadData);
        // No title or cache path is passed in this stub, unlike GSYVideoOptionBuilder, which hands
        // both to setUp from its options.
        player.setUp(url, cacheWithPlay, null);
    }
}
