/*
 * Video player view that stacks a video surface, cover image, play button, loading spinner,
 * progress bar and remaining-time label, all inflated from one layout. Callers set a path with
 * setVideoPath, then start through playVideo or togglePlayPause. Player events return through the
 * info listener, and its frame-rendering events drive updateProgress. The stored path, decode
 * option and play-button visibility are shared across these calls, and pausing keeps the loaded
 * source, so a later start resumes instead of reloading.
 */
package com.quatelio.suona.player;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.qiniu.player.PlayerOption;
import com.qiniu.player.RoundCover;
import com.qiniu.player.progressbar.MaterialProgressBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;

import unnamed.ActivityStack;
import unnamed.CacheManager;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.NetworkUtil2;
import unnamed.PlayerListener;

public class FMVideoPlayer extends FrameLayout {

    private ImageView coverView;
    private ImageView playImage;
    private PLVideoTextureView videoView;
    private MaterialProgressBar loadingView;
    private RoundCover roundCover;
    private TextView currentTimeView;
    private ProgressBar progressBar;

    private boolean showControls = false;
    private String videoPath = "";
    private View bottomLayout;
    /**
     * External click handler stored by the overridden setOnClickListener; the container's own
     * listener is always onContainerClick.
     */
    private View.OnClickListener clickListener;
    private PlayerListener listener;

    public FMVideoPlayer(Context context) {
        super(context);
        initView(context);
    }

    public FMVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FMVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs on every video-frame event. It hides the cover even when nothing is playing, then maps
     * position onto a 0 to 1000 scale: at 15000 ms of 60000 ms the bar gets 250, and the label
     * shows the 45000 ms left. Long arithmetic keeps 1000 times the position from overflowing an
     * int, and a non-positive duration leaves the bar alone instead of dividing by zero.
     */
    private void updateProgress() {
        if (coverView.getVisibility() == View.VISIBLE) {
            coverView.setVisibility(View.GONE);
        }
        if (videoView == null || !videoView.isPlaying()) {
            return;
        }

        long currentTime = videoView.getCurrentPosition();
        long totalTime = videoView.getDuration();

        if (progressBar != null && totalTime > 0) {
            long pos = 1000L * currentTime / totalTime;
            progressBar.setProgress((int) pos);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(CommonUtils.formatDuration(totalTime - currentTime));
        }
    }

    /**
     * Runs from every constructor, so all child views exist before any public method is called;
     * bindClickListeners and configurePlayer rely on the views found here.
     */
    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.fm_video_player, this, true);
        videoView = root.findViewById(R.id.pl_video);
        coverView = root.findViewById(R.id.cover_view);
        currentTimeView = root.findViewById(R.id.current);
        playImage = root.findViewById(R.id.play_image);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.video_progressbar_bg));
        roundCover = root.findViewById(R.id.round_cover);
        loadingView = root.findViewById(R.id.loading);
        videoView.setBufferingIndicator(loadingView);
        bottomLayout = root.findViewById(R.id.lay_buttom);
        setBackgroundColor(Color.BLACK);

        bindClickListeners();
        configurePlayer();
    }

    public void setFmplayerLisenter(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Applies decode option 0, both listeners, looping and normal speed. setVideoPath reruns this
     * after a stop so a new source gets the same settings; looping restarts the clip at its end
     * instead of stopping.
     */
    private void configurePlayer() {
        videoView.setCoverView(coverView);
        videoView.setAVOptions(PlayerOption.getAvOption(0));
        videoView.setOnInfoListener(infoListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setLooping(true);
        videoView.setPlaySpeed(1.0f);
    }

    /**
     * Only stores the handler for onContainerClick to call, so callers cannot replace the
     * container's own tap handling.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * Uses super.setOnClickListener because this class overrides setOnClickListener to capture the
     * caller's handler instead.
     */
    private void bindClickListeners() {
        playImage.setOnClickListener(this::onPlayImageClick);
        super.setOnClickListener(this::onContainerClick);
    }

    /**
     * Records the click for analytics, then starts playback directly, without the mobile-network
     * prompt that togglePlayPause goes through.
     */
    @SensorsDataInstrumented
    private void onPlayImageClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        playImage.setVisibility(View.GONE);
        startPlayback();
    }

    /**
     * With an external handler, the tap is forwarded and playback is then paused whatever its
     * state; without one, a tap only pauses a video that is currently playing.
     */
    @SensorsDataInstrumented
    private void onContainerClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        if (clickListener != null) {
            clickListener.onClick(this);
            pausePlayback();
        } else if (videoView.isPlaying()) {
            //点击播放视频的时候点击容器，暂停视频
            pausePlayback();
            playImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a full duration in the label before playback and resets the bar; for example, 90
     * seconds is passed on as 90000 ms.
     */
    public FMVideoPlayer setDurationSeconds(int durationSeconds) {
        currentTimeView.setText(CommonUtils.formatDuration(durationSeconds * 1000));
        progressBar.setProgress(0);
        return this;
    }

    public PlayerState getPlayState() {
        return videoView.getPlayerState();
    }

    /**
     * Besides stopping the video, this releases audio focus through AudioManager, passing no
     * listener.
     */
    public void stopPlayback() {
        videoView.stopPlayback();
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null); // 失去焦点
    }

    /**
     * Also hides the spinner, shows the play button and switches buffering off; startPlayback
     * switches it back on.
     */
    public void pausePlayback() {
        videoView.pause();
        loadingView.setVisibility(GONE);
        playImage.setVisibility(View.VISIBLE);
        setBufferingEnabled(false);
    }

    /**
     * Only records the path, and nothing plays until a start method runs. If a different non-empty
     * path was already set, the current stream is stopped and the player reconfigured first; the
     * first path, or the same path again, leaves the player untouched.
     */
    public FMVideoPlayer setVideoPath(String url) {
        if (!TextUtils.isEmpty(videoPath) && !videoPath.equals(url)) {
            videoView.stopPlayback();
            configurePlayer();
        }
        this.videoPath = url;
        return this;
    }

    /**
     * The long is narrowed to int before the lookup, and playback starts at once, so calling this
     * also plays the stored path.
     */
    public FMVideoPlayer setDecodeOption(long option) {
        videoView.setAVOptions(PlayerOption.getAvOption((int) option));
        startPlayback();
        return this;
    }

    //设置背景层是否显示
    public FMVideoPlayer setRoundCoverVisible(boolean visible) {
        roundCover.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public String getVideoPath() {
        return videoPath;
    }

    public ImageView getCoverView() {
        return coverView;
    }

    /**
     * Rendering start hides the cover, play button and spinner, each video frame refreshes the
     * progress, and the other events are only logged.
     */
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Log.i("FMVideoPlayer", "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
                    coverView.setVisibility(View.GONE);
                    playImage.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:

                    break;
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:

                    break;
                case PLOnInfoListener.MEDIA_INFO_VIDEO_FRAME_RENDERING:
                    Log.i("FMVideoPlayer", "video frame rendering, ts = " + extra);
                    updateProgress();
                    break;
                case PLOnInfoListener.MEDIA_INFO_AUDIO_FRAME_RENDERING:
                    Log.i("FMVideoPlayer", "audio frame rendering, ts = " + extra);
                    break;
                case PLOnInfoListener.MEDIA_INFO_VIDEO_GOP_TIME:
                    Log.i("FMVideoPlayer", "Gop Time: " + extra);
                    break;
                case PLOnInfoListener.MEDIA_INFO_SWITCHING_SW_DECODE:
                    Log.i("FMVideoPlayer", "Hardware decoding failure, switching software decoding!");
                    break;
                case PLOnInfoListener.MEDIA_INFO_CONNECTED:
                    Log.i("FMVideoPlayer", "Connected !");
                    break;
                case PLOnInfoListener.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    Log.i("FMVideoPlayer", "Rotation changed: " + extra);
                    break;
                case PLOnInfoListener.MEDIA_INFO_AUDIO_RENDERING_START:
                    Log.i("FMVideoPlayer", "First audio render time: " + extra + "ms");
                    break;
                default:
                    break;
            }
        }
    };

    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
        }
    };

    /**
     * Exceptions from the player are caught and printed, so a pause or start is not interrupted by
     * them.
     */
    private void setBufferingEnabled(boolean enabled) {
        try {
            if (videoView != null) {
                videoView.setBufferingEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true consumes every touch, so the view's standard click handling, and with it
     * onContainerClick, no longer receives taps; only the detector sees them.
     */
    public void setDoubleClickListener(GestureDetector gestureDetector) {
        setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    /**
     * Sets the source again and shows the spinner unless the player is paused, so resuming
     * continues from the paused position, while any other state starts over from the path.
     */
    private void startPlayback() {
        if (videoView.getPlayerState() != PlayerState.PAUSED) {
            videoView.setVideoPath(videoPath);
            loadingView.setVisibility(View.VISIBLE);
        }
        playImage.setVisibility(View.GONE);
        setBufferingEnabled(true);
        videoView.start();
    }


    public void togglePlayPause() {
        if (videoView.isPlaying()) {
            pausePlayback();
            playImage.setVisibility(View.VISIBLE);
        } else {
            checkNetworkAndPlay();
        }
    }


    /**
     * On a mobile connection, a dialog appears on the top activity, which must be an
     * AppCompatActivity for the cast to succeed, and playback waits for the user to confirm. On
     * other connections it plays at once.
     */
    private void checkNetworkAndPlay() {
        if (NetworkUtil2.isMobileNetwork(getContext())) {
            // 在移动网络下，提示用户确认
            DialogUtils.showConfirmDialogWithTitle(
                    (AppCompatActivity) ActivityStack.getInstance().getTopActivity(),
                    "提示",
                    "正在使用非WiF网络，要继续播放吗？",
                    this::confirmPlayOnMobile,
                    "播放"
            );
        } else {
            // WiFi网络直接播放
            playVideo();
        }
    }


    private void confirmPlayOnMobile() {
        // 确认后设置状态并播放
        NetworkUtil2.setMobileDataPlayAllowed(true);
        playVideo();
    }


    /**
     * Looks up a decode option cached as a string under "VideoPath_" plus the path. If it parses
     * as a long, setDecodeOption applies it and starts playback; for example, a stored "1" passes
     * option 1 to PlayerOption. A missing or unparsable value, or an empty path, starts with the
     * current options. The listener is notified in every case, after the start call.
     */
    public void playVideo() {
        if (!CommonUtils.isEmpty(videoPath)) {
            String durr = CacheManager.getInstance().getString("VideoPath_" + videoPath);
            if (durr != null) {
                try {
                    setDecodeOption(Long.parseLong(durr));
                } catch (Exception e) {
                    startPlayback();
                }
            } else {
                startPlayback();
            }
        } else {
            startPlayback();
        }
        if (listener != null) listener.onPlay(this);
    }

}
