/*
 * Plays through the platform MediaPlayer rather than the library's own player core, so formats,
 * seeking and speed are limited to what the device's MediaPlayer supports. The state field follows
 * the player's callbacks, and isPrepared gates every call into the player.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PlayerState;

import java.util.HashMap;

/**
 * Stands in for PLDroid player's PLVideoTextureView: a video view on android.media.MediaPlayer
 * and a TextureView. start() before the video is prepared starts it once prepared; the cover
 * view shows until the first frame and the buffering indicator while loading.
 */
public class PLVideoTextureView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "PLVideoTextureView";
    private static final int FRAME_INTERVAL = 100;

    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Uri uri;
    private AVOptions avOptions = new AVOptions();
    private View coverView;
    private View bufferingIndicator;
    private boolean bufferingEnabled = true;
    private boolean looping;
    private float playSpeed = 1f;
    private boolean startWhenPrepared;
    private long prepareStartTime;
    private PlayerState state = PlayerState.IDLE;
    private PLOnInfoListener onInfoListener;
    private PLOnPreparedListener onPreparedListener;
    private PLOnBufferingUpdateListener onBufferingUpdateListener;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.PLAYING && mediaPlayer != null) {
                info(PLOnInfoListener.MEDIA_INFO_VIDEO_FRAME_RENDERING, mediaPlayer.getCurrentPosition());
                postDelayed(this, FRAME_INTERVAL);
            }
        }
    };

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        openVideo();
    }

    public void setAVOptions(AVOptions options) {
        avOptions = options == null ? new AVOptions() : options;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setBufferingEnabled(boolean enabled) {
        bufferingEnabled = enabled;
        if (!enabled) {
            showBuffering(false);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
        applySpeed();
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void start() {
        if (isPrepared()) {
            mediaPlayer.start();
            applySpeed();
            state = PlayerState.PLAYING;
            removeCallbacks(frameTask);
            post(frameTask);
        } else {
            startWhenPrepared = true;
            if (mediaPlayer == null && uri != null) {
                openVideo();
            }
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (isPrepared() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (isPrepared()) {
            state = PlayerState.PAUSED;
        }
        removeCallbacks(frameTask);
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        removeCallbacks(frameTask);
        releasePlayer();
        state = PlayerState.IDLE;
        showBuffering(false);
    }

    public void seekTo(long position) {
        if (isPrepared()) {
            // SEEK_CLOSEST exists only from API 26, so below that the accurate-seek option is
            // ignored. Without it, seekTo(int) lands on the sync frame at or before the position
            // asked, which can be earlier than requested.
            if (Build.VERSION.SDK_INT >= 26 && avOptions.getInteger("accurate-seek", 0) == 1) {
                mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo((int) position);
            }
        }
    }

    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    /**
     * The video's metadata as read by MediaMetadataRetriever: duration, width, height, rotation
     * and mime type, where known.
     */
    public HashMap<String, String> getMetadata() {
        HashMap<String, String> metadata = new HashMap<>();
        if (uri == null) {
            return metadata;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(getContext(), uri);
            }
            put(metadata, "duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            put(metadata, "width", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            put(metadata, "height", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            put(metadata, "rotation", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            put(metadata, "mimetype", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
        } catch (Exception e) {
            Log.w(TAG, "metadata not read: " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        return metadata;
    }

    private static void put(HashMap<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private boolean isPrepared() {
        return mediaPlayer != null && state != PlayerState.IDLE && state != PlayerState.PREPARING
                && state != PlayerState.ERROR;
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        releasePlayer();
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            state = PlayerState.PREPARED;
            showBuffering(false);
            int startPosition = avOptions.getInteger("start-position", 0);
            if (startPosition > 0) {
                mp.seekTo(startPosition);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - prepareStartTime));
            }
            if (startWhenPrepared) {
                startWhenPrepared = false;
                start();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (coverView != null) {
                    coverView.setVisibility(GONE);
                }
                info(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                state = PlayerState.BUFFERING;
                showBuffering(true);
                info(PLOnInfoListener.MEDIA_INFO_BUFFERING_START, extra);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                state = mp.isPlaying() ? PlayerState.PLAYING : PlayerState.PAUSED;
                showBuffering(false);
                info(PLOnInfoListener.MEDIA_INFO_BUFFERING_END, extra);
            }
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(percent);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            state = PlayerState.COMPLETED;
            removeCallbacks(frameTask);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "error " + what + " " + extra);
            state = PlayerState.ERROR;
            showBuffering(false);
            removeCallbacks(frameTask);
            return true;
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            state = PlayerState.PREPARING;
            showBuffering(true);
            prepareStartTime = SystemClock.elapsedRealtime();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + uri + ": " + e);
            state = PlayerState.ERROR;
            showBuffering(false);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                Log.w(TAG, "release failed: " + e);
            }
            mediaPlayer = null;
        }
    }

    private void applySpeed() {
        // PlaybackParams exist only from API 23, so on older devices the speed is ignored here.
        // The speed is also applied only while playing, which is why start() calls this again
        // after mediaPlayer.start().
        if (Build.VERSION.SDK_INT >= 23 && isPrepared() && mediaPlayer.isPlaying() && playSpeed != 1f) {
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playSpeed));
            } catch (Exception e) {
                Log.w(TAG, "speed not set: " + e);
            }
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show && bufferingEnabled ? VISIBLE : GONE);
        }
    }

    private void info(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(what, extra);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frameTask);
    }
}
