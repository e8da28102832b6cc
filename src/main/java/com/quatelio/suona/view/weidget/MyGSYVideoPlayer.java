/*
 * A video player view built on the library's standard player that uses its own layout, its own
 * start icon (R.id.my_start) and a bottom progress bar whose visibility follows
 * currentPlayPosition. A tap first goes to an optional ClickInterceptor and then toggles playback,
 * and a double tap goes to a DoubleClickListener. changeUiToPlayingShow and onClickUiToggle finish
 * by calling updateStartImage, which syncs the icons and the bar with mCurrentState.
 * showWifiDialog checks the network, may ask the user through the activity given to
 * setAppCompatActivity, and then starts playback from a position cached under "VideoPath_" plus
 * the URL. playingShown records whether the playing UI has appeared since the view was last
 * attached.
 */
package com.quatelio.suona.view.weidget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import moe.codeest.enviews.ENDownloadView;

import unnamed.CacheManager;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LogUtil;
import unnamed.NetworkUtil2;

public class MyGSYVideoPlayer extends StandardGSYVideoPlayer {

    boolean showProgressBar;
    ImageView startImage;
    int videoDuration;
    ProgressBar bottomProgressBar;
    private ImageView startIcon;
    /**
     * When set and its onclick returns true, onClickUiToggle stops before any playback change.
     */
    private ClickInterceptor clickInterceptor;
    private DoubleClickListener doubleClickListener;
    /**
     * Used by showWifiDialog both for the WiFi check and as the dialog host, so it has to be set
     * before that runs.
     */
    private AppCompatActivity activity;
    //控制底部进度条显示  0为显示，1为隐藏
    private int currentPlayPosition = 0;
    //是否被播放器逻辑显示过 用于特殊情况下显示
    private boolean playingShown = false;

    public MyGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        // findViewById can find these views here because the super constructor has already built
        // the layout from getLayoutId.
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        // Looks up the views again and wires the start icon's click handler.
        setProgressBar(showProgressBar);
        startIcon = (ImageView) findViewById(R.id.my_start);
    }

    public MyGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        setProgressBar(showProgressBar);
        startIcon = (ImageView) findViewById(R.id.my_start);
    }

    public MyGSYVideoPlayer(Context context) {
        super(context);
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        setProgressBar(showProgressBar);
        startIcon = (ImageView) findViewById(R.id.my_start);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard;
    }

    public void setCurrentPlayPosition(int currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public ProgressBar getProgressBar() {
        return bottomProgressBar;
    }

    @Override
    public void touchDoubleUp() {
        if (doubleClickListener != null) {
            doubleClickListener.doubleclick();
        }
    }

    /**
     * The empty body keeps the base class's auto-hide timer from starting, so the controls stay
     * until the next toggle.
     */
    @Override
    public void startDismissControlViewTimer() {

    }

    public void setShowProgressBar(boolean b) {
        showProgressBar = b;
    }

    private void setProgressBar(boolean b) {

        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        startImage = (ImageView) findViewById(R.id.my_start);
        startImage.setOnClickListener(this::onStartIconClick);
    }

    @SensorsDataInstrumented
    private void onStartIconClick(View v) {
        // Reports the click to the analytics helper before passing it on to the base player's
        // clickStartIcon.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        clickStartIcon();
    }

    //设置视频总时长
    public void setVideoDurition(int videoDurition) {
        videoDuration = videoDurition;
    }

    public String getPlayUrl() {
        return mOriginUrl;
    }


    @Override
    public void updateStartImage() {
        // Runs only when the base start button is an ImageView. It sets that button's image and
        // the visibility of the my_start overlay for each state.
        if (mStartButton instanceof ImageView) {
            // Fetched on each call instead of using the cached startIcon field.
            ImageView imageView = (ImageView) findViewById(R.id.my_start);

            ImageView startButton = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                startButton.setImageResource(R.mipmap.video_play_normal);

                imageView.setVisibility(GONE);
                //底部进度条
                if (currentPlayPosition == 0) {
                    bottomProgressBar.setVisibility(VISIBLE);
                } else if (currentPlayPosition == 1) {
                    bottomProgressBar.setVisibility(INVISIBLE);
                }

            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                startButton.setImageResource(R.mipmap.video_play_pressed);
                imageView.setVisibility(VISIBLE);
            } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
                imageView.setVisibility(GONE);
            } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                imageView.setVisibility(GONE);
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                // A pause before changeUiToPlayingShow has ever run keeps the overlay invisible. A
                // pause after playback has shown displays it.
                if (playingShown) {
                    imageView.setVisibility(VISIBLE);
                } else {
                    imageView.setVisibility(INVISIBLE);
                }

                if (currentPlayPosition == 0) {
                    bottomProgressBar.setVisibility(VISIBLE);
                } else if (currentPlayPosition == 1) {
                    bottomProgressBar.setVisibility(INVISIBLE);
                }
            } else {
                // Any state not handled above shows the overlay with the pressed image, and logs
                // the state number.
                startButton.setImageResource(R.mipmap.video_play_pressed);
                imageView.setVisibility(VISIBLE);
                Debuger.printfLog("setVisibility(VISIBLE)" + mCurrentState);

                if (currentPlayPosition == 0) {
                    bottomProgressBar.setVisibility(VISIBLE);
                } else if (currentPlayPosition == 1) {
                    bottomProgressBar.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * 开始播放前获取保存的position
     */
    private void startWithSavedPosition(GSYBaseVideoPlayer videoPlayer) {
        String videoUrl = "";
        // Other player types keep the empty URL and start from the beginning.
        if (videoPlayer instanceof CustomVideoPlayer) {
            videoUrl = ((CustomVideoPlayer) videoPlayer).getPlayUrl();
        } else if (videoPlayer instanceof MyGSYVideoPlayer) {
            videoUrl = ((MyGSYVideoPlayer) videoPlayer).getPlayUrl();
        }
        if (!CommonUtils.isEmpty(videoUrl)) {
            // For example, a stored "12000" leads to setSeekOnStart(12000) before the start. If
            // nothing is stored, playback starts without a seek.
            String position = CacheManager.getInstance().getString("VideoPath_" + videoUrl);
            if (position != null) {
                try {
                    long time = Long.parseLong(position);
                    // The seek is set on this view, and each call site passes this as videoPlayer.
                    setSeekOnStart(time);
                    videoPlayer.startPlayLogic();
                } catch (Exception e) {
                    LogUtil.logWarn(this.getClass().getSimpleName() + e.getMessage());
                    videoPlayer.startPlayLogic();
                }
            } else {
                videoPlayer.startPlayLogic();
            }
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();

    }

    public void setLisener(ClickInterceptor clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    @Override
    public void onClickUiToggle() {
        if (clickInterceptor != null) {
            // A true return means the interceptor handled the tap itself.
            boolean iset = clickInterceptor.onclick();
            if (iset) {
                return;
            }
        }

        //首次开始点击开始
        clickStartIcon();
        // The state is read after clickStartIcon, so an error left by that call leads to one retry
        // through prepareVideo.
        if (mCurrentState == CURRENT_STATE_ERROR) {
            if (mVideoAllCallBack != null) {
                Debuger.printfLog("onClickStartError");
                mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
            }
            prepareVideo();
        }
        updateStartImage();
    }

    public interface ClickInterceptor {
        boolean onclick();
    }

    public interface DoubleClickListener {
        void doubleclick();
    }

    @Override
    public void changeUiToPreparingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        // Both start controls are hidden while loading, so only the loading indicator shows.
        setViewShowState(startIcon, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);

        setViewShowState(mLockScreen, GONE);
        // Falls back to a fresh lookup when the cached icon is null.
        if (startIcon != null) {
            startIcon.setVisibility(INVISIBLE);
        } else {
            findViewById(R.id.my_start).setVisibility(INVISIBLE);
        }

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView download = (ENDownloadView) mLoadingProgressBar;
            // The animation starts only when getCurrentState() is 0. Other states are left
            // untouched, so repeated calls don't restart it.
            if (download.getCurrentState() == 0) {
                download.start();
            }
        }
    }

    @Override
    public void changeUiToPlayingShow() { // 加载完视频 视图初始化
        // Set first so that the updateStartImage call at the end already sees it.
        playingShown = true;
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        // The lock button shows only in fullscreen and only when mNeedLockFull is set.
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }

        updateStartImage();
    }

    @Override
    public void showWifiDialog() {
        //显示对话框前检查网络，没有网络不显示对话框
        if (!NetworkUtils.isAvailable(mContext)) {
            // Without any connection, nothing happens: no dialog and no playback.
            return;
        }

        if (!CommonUtil.isWifiConnected(activity)) { // 不是WiFi状态
            // On mobile data, confirming runs resumeAfterWifiPrompt and cancelling runs
            // restoreStartIcon. When no warning is needed, playback starts at once.
            if (NetworkUtil2.shouldWarnMobileData(getContext())) { //流量提醒
                DialogUtils.showDoubleConfirmDialog(activity,
                        "提示",
                        "正在使用非WiF网络，要继续播放吗？",
                        this::resumeAfterWifiPrompt,
                        this::restoreStartIcon,
                        "播放");
            } else { // 用户已设置自动
                //用户之前已经设置了自动播放，选择了连接WiFi之外的自动播放
                startWithSavedPosition(this);
            }
        } else { // 连接WiFi
            //允许自动播放才继续播放
            if (CacheManager.getInstance().getBoolean("auto_play_video")) {
                // On WiFi with the "auto_play_video" flag off, nothing starts and the view stays
                // as it is.
                startWithSavedPosition(this);
            }
        }
    }

    //显示启动按钮
    private void restoreStartIcon() {
        // Cancelling the prompt brings back the start icon so the user can start playback by hand.
        showStartIcon();
    }

    /**
     * Starts playback first, then records through NetworkUtil2 that mobile-data playback has been
     * confirmed.
     */
    private void resumeAfterWifiPrompt() {
        //播放
        startWithSavedPosition(this);
        //记录用户已确认使用流量播放
        NetworkUtil2.setMobileDataPlayAllowed(true);
    }

    public void showStartIcon() {
        // Uses the cached field directly, with no fallback lookup.
        startIcon.setVisibility(View.VISIBLE);
    }

    public void setAppCompatActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //重置播放按钮显示状态
        this.playingShown = false;
    }
}
