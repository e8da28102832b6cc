package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.File;
import java.util.Map;

/**
 * Stands in for GSYVideoPlayer's GSYVideoManager: the one media player that all video players
 * share. The player that prepares last becomes the listener; the one before it is told
 * onCompletion. android.media.MediaPlayer does the playing.
 */
public class PlaybackManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static PlaybackManager instance;

    private MediaPlayer mediaPlayer;
    private GSYMediaPlayerListener listener;
    private Context context;
    private Surface surface;
    private boolean prepared;
    private boolean needMute;
    private String playTag = "";
    private int playPosition = -22;

    public static synchronized PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    /**
     * Leaves full screen if the activity shows a full-screen player; true when it did.
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = GSYBaseVideoPlayer.findActivity(context);
        if (activity == null) {
            return false;
        }
        View full = activity.findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID);
        if (full instanceof GSYBaseVideoPlayer) {
            ((GSYBaseVideoPlayer) full).onBackFullscreen();
            return true;
        }
        return false;
    }

    /**
     * Resumes the current player if it was paused.
     */
    public static void onResume() {
        GSYMediaPlayerListener current = getInstance().listener;
        if (current != null) {
            current.onVideoResume();
        }
    }

    /**
     * Stops playback everywhere and frees the media player.
     */
    public static void releaseAllVideos() {
        getInstance().releaseMediaPlayer();
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
        if (listener instanceof View) {
            context = ((View) listener).getContext().getApplicationContext();
        }
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Mutes the sound of what plays now and later (lists play muted, full screen with sound).
     */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (mediaPlayer != null && prepared) {
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Starts loading url into a new media player; the listener is told onPrepared, or onError.
     * Caching and speed are not supported and are ignored.
     */
    public void prepare(String url, Map<String, String> headers, boolean looping, float speed, boolean cache, File cachePath) {
        // Runs on the calling thread, while GSYVideoManager posts preparing to its own handler
        // thread and reports back on the main thread.
        releasePlayerOnly();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        try {
            mediaPlayer.setLooping(looping);
            if (context != null) {
                mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            } else {
                mediaPlayer.setDataSource(url);
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.logWarn("PlaybackManager prepare failed: " + e);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The surface the picture goes to; null detaches it.
     */
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception e) {
                LogUtil.logWarn("PlaybackManager setSurface failed: " + e);
            }
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return mediaPlayer != null && prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null && prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    /**
     * Frees the media player before the cache is cleared, so no file stays open.
     */
    public void release(Context context) {
        releaseMediaPlayer();
    }

    private void releaseMediaPlayer() {
        GSYMediaPlayerListener last = listener;
        listener = null;
        releasePlayerOnly();
        if (last != null) {
            last.onCompletion();
        }
    }

    private void releasePlayerOnly() {
        prepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                LogUtil.logWarn("PlaybackManager release failed: " + e);
            }
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        float volume = needMute ? 0f : 1f;
        mp.setVolume(volume, volume);
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            releasePlayerOnly();
            if (listener != null) {
                listener.onError(what, extra);
            }
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer && listener != null) {
            listener.onInfo(what, extra);
        }
        return false;
    }
}
