/*
 * A video player view built on GSYVideoPlayer that supplies its own layout, its own visibility
 * rules for the top and bottom bars, loading view, thumbnail and start button, and gesture
 * overlays for seek progress, volume and brightness that are built on first use. Playback begins
 * in startPlayLogic, either directly or through showWifiDialog, which first asks for confirmation
 * on a mobile network. startPrepare then registers this view with the shared video manager and
 * asks it to prepare the URL. The current-time text is a countdown: setVideoDurition stores a
 * length in seconds, and setProgressAndTime rewrites the text as that length minus the played
 * milliseconds. playingShown is set when the playing UI appears and cleared on detach, and it
 * decides whether the start button shows while paused.
 */
package com.quatelio.suona.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatelio.suona.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.commonsdk.statistics.common.MLog;

import java.util.HashMap;

import moe.codeest.enviews.ENDownloadView;

import unnamed.DialogUtils;
import unnamed.NetworkUtil2;

public class TailoringVideoPlayer extends GSYVideoPlayer{

    /**
     * The value -11 means no color was given: showProgressDialog applies these colors to the
     * dialog's time texts only when they differ from -11.
     */
    protected int currentDurationColor = -11;
    protected int allDurationColor = -11;
    /**
     * Optional drawables: init applies the three bar drawables, and the two dialog drawables are
     * applied only when their dialog is inflated; a null field keeps the layout's own drawable.
     */
    protected Drawable progressDialogDrawable;
    protected Drawable volumeProgressDrawable;
    protected Drawable bottomProgressDrawable;
    protected Drawable progressDrawable;
    protected Drawable thumbDrawable;
    /**
     * Each dialog field stays null until its show method inflates it and goes back to null in the
     * matching dismiss method, so the next gesture inflates a fresh dialog and looks up its child
     * views again.
     */
    protected Dialog brightnessDialog;
    protected TextView brightnessText;
    protected Dialog progressDialog;
    protected ProgressBar progressDialogProgressBar;
    protected TextView progressDialogCurrentText;
    protected TextView progressDialogAllDurationText;
    protected ImageView progressDialogImage;
    protected Dialog volumeDialog;
    protected ProgressBar volumeProgressBar;

    /**
     * Length in seconds set by setVideoDurition; setProgressAndTime multiplies it by 1000 to get
     * the countdown, and it stays 0 until set.
     */
    private int videoDuration = 0;
    /**
     * When true, startPrepare skips the audio-focus request; it must be set before startPrepare
     * runs to have an effect.
     */
    boolean needMute = false;

    /**
     * Host activity for the mobile-network confirm dialog in showWifiDialog, supplied through
     * setAppCompatActivity.
     */
    private AppCompatActivity appCompatActivity;

    public TailoringVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TailoringVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_tail;
    }


    /**
     * Runs the base setup first and then applies any stored bar drawables, skipping each one whose
     * field is null.
     */
    @Override
    public void init(final Context context) {
        super.init(context);
        if (bottomProgressDrawable != null)
            mBottomProgressBar.setProgressDrawable(bottomProgressDrawable);
        if (progressDrawable != null)
            mProgressBar.setProgressDrawable(bottomProgressDrawable);
        if (thumbDrawable != null)
            mProgressBar.setThumb(thumbDrawable);
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    /**
     * Takes over the shared video manager and starts preparing. The order matters: the manager's
     * current listener is told it completed before this view registers itself, and the UI moves to
     * the preparing state only after prepare has been issued. getActivityContext() must return an
     * Activity, because it is cast to one to keep the screen on.
     */
    @Override
    public void startPrepare() {
        // The manager is shared between players, so its previous listener receives onCompletion
        // here; once setListener has run, that call would reach this view instead.
        if (getGSYVideoManager().listener() != null) {
            getGSYVideoManager().listener().onCompletion();
        }
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onStartPrepared");
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setPlayTag(mPlayTag);
        getGSYVideoManager().setPlayPosition(mPlayPosition);
        // 设置静音优先
        if (!needMute) {
            // Transient audio focus on the music stream is requested only when sound is wanted.
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            MLog.e("needMuteFALSE");
        }

        ((Activity) getActivityContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Clears the saved buffering state so none carries over from an earlier playback.
        mBackUpPlayingBufferState = -1;
        // A null header map is replaced with an empty one; looping, speed and cache settings are
        // passed on as they stand.
        getGSYVideoManager().prepare(mUrl, (mMapHeadData == null) ? new HashMap<String, String>() : mMapHeadData, mLooping, mSpeed, mCache, mCachePath);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    /**
     * Returns mOriginUrl, not the mUrl that startPrepare hands to the manager.
     */
    public String getPlayUrl() {
        return this.mOriginUrl;
    }

    /**
     * Left empty, so the base player's calls to hide all widgets have no effect on this view.
     */
    @Override
    public void hideAllWidget() {
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    /**
     * Stores the length in seconds and shows it at once in the current-time text; for example 90
     * becomes 90000 ms, which CommonUtil.stringForTime formats as 01:30. Values above about
     * 2,147,483 seconds overflow the int multiplication.
     */
    public void setVideoDurition(int videoDurition) {
        this.videoDuration = videoDurition;
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(videoDurition * 1000));
    }

    /**
     * Reports the thumbnail start click to the callback, prepares the video, and then starts the
     * base timer that dismisses the controls.
     */
    @Override
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onClickStartThumb");
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        prepareVideo();
        startDismissControlViewTimer();
    }

    /**
     * With no network available nothing happens. On a mobile network playback waits for the
     * confirm dialog, whose positive action is startPlayAfterWifiConfirm. Any other connection
     * starts playback at once.
     */
    @Override
    public void showWifiDialog() {
        if (!NetworkUtils.isAvailable(mContext)) {
            return;
        }
        if (NetworkUtil2.isMobileNetwork(getContext())) {
            DialogUtils.showConfirmDialogWithTitle(appCompatActivity, "提示", "正在使用非WiF网络，要继续播放吗？",this::startPlayAfterWifiConfirm, "播放");
        } else {
            startPlayLogic();
        }
    }

    /**
     * Starts playback, then records through NetworkUtil2 that playback over mobile data was
     * allowed.
     */
    private void startPlayAfterWifiConfirm(){
        startPlayLogic();
        NetworkUtil2.setMobileDataPlayAllowed(true);
    }



    public void setAppCompatActivity(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }


    /**
     * Shows the seek overlay while the user drags. On first call it inflates the layout and keeps
     * each child only if it has the expected type, so a missing or mismatched id leaves that field
     * null and the later updates skip it. Every call then refreshes the texts, the percentage bar
     * and the direction icon.
     */
    @Override
    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        if (progressDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(getProgressDialogLayoutId(), null);
            if (localView.findViewById(getProgressDialogProgressId()) instanceof ProgressBar) {
                progressDialogProgressBar = ((ProgressBar) localView.findViewById(getProgressDialogProgressId()));
                if (progressDialogDrawable != null) {
                    progressDialogProgressBar.setProgressDrawable(progressDialogDrawable);
                }
            }
            if (localView.findViewById(getProgressDialogCurrentDurationTextId()) instanceof TextView) {
                progressDialogCurrentText = (TextView) localView.findViewById(getProgressDialogCurrentDurationTextId());
            }
            if (localView.findViewById(getProgressDialogAllDurationTextId()) instanceof TextView) {
                progressDialogAllDurationText = (TextView) localView.findViewById(getProgressDialogAllDurationTextId());
            }
            if (localView.findViewById(getProgressDialogImageId()) instanceof ImageView) {
                progressDialogImage = (ImageView) localView.findViewById(getProgressDialogImageId());
            }
            progressDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            progressDialog.setContentView(localView);
            // These three flags keep the overlay from taking focus or touches, so the drag gesture
            // keeps reaching the player underneath.
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.getWindow().setLayout(getWidth(), getHeight());
            if (allDurationColor != -11 && progressDialogAllDurationText != null)
                progressDialogAllDurationText.setTextColor(allDurationColor);
            if (currentDurationColor != -11 && progressDialogCurrentText != null)
                progressDialogCurrentText.setTextColor(currentDurationColor);
            // Pins the dialog window to the player's on-screen position and size, so the overlay
            // covers the player exactly.
            WindowManager.LayoutParams localLayoutParams = progressDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            progressDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (progressDialogCurrentText != null)
            progressDialogCurrentText.setText(seekTime);
        if (progressDialogAllDurationText != null)
            progressDialogAllDurationText.setText(" / " + totalTime);
        // The bar shows a percentage; for example 30000 of 120000 ms gives 30000 * 100 / 120000 =
        // 25. The check on totalTimeDuration avoids division by zero, and seekTimePosition * 100
        // overflows once the position passes about 21,474,836 ms.
        if (totalTimeDuration > 0 && progressDialogProgressBar != null)
            progressDialogProgressBar.setProgress(seekTimePosition * 100 / totalTimeDuration);
        // A positive deltaX shows the forward icon; zero or negative shows the backward icon.
        if (deltaX > 0) {
            if (progressDialogImage != null)
                progressDialogImage.setBackgroundResource(R.drawable.video_forward_icon);
        } else {
            if (progressDialogImage != null)
                progressDialogImage.setBackgroundResource(R.drawable.video_backward_icon);
        }
    }

    @Override
    public void dismissProgressDialog() {
        // The reference is nulled after dismissing, so the next showProgressDialog builds a new
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds the volume overlay on first use, following the same steps as the seek dialog, then
     * passes volumePercent to the bar unchanged.
     */
    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        if (volumeDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(getVolumeLayoutId(), null);
            if (localView.findViewById(getVolumeProgressId()) instanceof ProgressBar) {
                volumeProgressBar = ((ProgressBar) localView.findViewById(getVolumeProgressId()));
                if (volumeProgressDrawable != null && volumeProgressBar != null) {
                    volumeProgressBar.setProgressDrawable(volumeProgressDrawable);
                }
            }
            volumeDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            volumeDialog.setContentView(localView);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The wrap-content size is replaced by the player's width and height when the
            // attributes below are applied.
            volumeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = volumeDialog.getWindow().getAttributes();
            // Anchored top-left at the player's screen location.
            localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];

            volumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        if (volumeProgressBar != null)
            volumeProgressBar.setProgress(volumePercent);

    }

    @Override
    public void dismissVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
            volumeDialog = null;
        }
    }

    /**
     * Lets the base update the bars and texts, then replaces the current-time text with the
     * remaining time. For example, with videoDuration 90 and currentTime 30000, the text becomes
     * 90000 - 30000 = 60000 ms, shown as 01:00. If setVideoDurition was never called, the value is
     * negative.
     */
    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(videoDuration * 1000 - currentTime));
    }

    /**
     * Builds the brightness overlay on first use, anchored top-right, and shows percent as a
     * whole-number percentage; for example 0.456 becomes (int) 45.6 = 45%.
     */
    @Override
    public void showBrightnessDialog(float percent) {
        if (brightnessDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(getBrightnessLayoutId(), null);
            if (localView.findViewById(getBrightnessTextId()) instanceof TextView)
                brightnessText = (TextView) localView.findViewById(getBrightnessTextId());
            brightnessDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            brightnessDialog.setContentView(localView);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            brightnessDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = brightnessDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            brightnessDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!brightnessDialog.isShowing()) {
            brightnessDialog.show();
        }
        if (brightnessText != null)
            brightnessText.setText(((int) (percent * 100)) + "%");
    }

    @Override
    public void dismissBrightnessDialog() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
            brightnessDialog = null;
        }
    }

    /**
     * Left empty, so tapping the player does not toggle the control bars.
     */
    @Override
    public void onClickUiToggle() {
    }

    /**
     * Copies bar progress and both time texts from one player to the other, so the countdown text
     * carries over. Both arguments must be TailoringVideoPlayer instances because both are cast,
     * and each copy is skipped when either side's view is null.
     */
    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        TailoringVideoPlayer tailoringVideoPlayer = (TailoringVideoPlayer) from;
        TailoringVideoPlayer tailoringVideoPlayer2 = (TailoringVideoPlayer) to;
        if (tailoringVideoPlayer2.mProgressBar!=null&&tailoringVideoPlayer.mProgressBar != null) {
            tailoringVideoPlayer2.mProgressBar.setProgress(tailoringVideoPlayer.mProgressBar.getProgress());
            tailoringVideoPlayer2.mProgressBar.setSecondaryProgress(tailoringVideoPlayer.mProgressBar.getSecondaryProgress());
        }
        if (tailoringVideoPlayer2.mTotalTimeTextView != null && tailoringVideoPlayer.mTotalTimeTextView != null) {
            tailoringVideoPlayer2.mTotalTimeTextView.setText(tailoringVideoPlayer.mTotalTimeTextView.getText());
        }

        if (tailoringVideoPlayer2.mCurrentTimeTextView != null && tailoringVideoPlayer.mCurrentTimeTextView != null) {
            tailoringVideoPlayer2.mCurrentTimeTextView.setText(tailoringVideoPlayer.mCurrentTimeTextView.getText());
        }
    }


    /**
     * The changeUiTo methods below each set the visibilities for one player state, reset or start
     * the loading animation, and finish with updateStartButtonVisibility, which has the last word
     * on the start button. The lock icon shows only in fullscreen when mNeedLockFull is set.
     */
    @Override
    public void changeUiToNormal() {
        Debuger.printfLog("changeUiToNormal");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);

        updateStartButtonVisibility();

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
    }

    @Override
    public void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mStartButton, GONE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);

        // The loading animation is started only when getCurrentState() returns 0, so an animation
        // in any other state is left as it is.
        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView) mLoadingProgressBar).getCurrentState()==0) {
                ((ENDownloadView)mLoadingProgressBar).start();
            }
        }
        updateStartButtonVisibility();
    }

    @Override
    public void changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow");
        // Records that the playing UI has appeared since the view was attached;
        // updateStartButtonVisibility reads it in the pause state.
        playingShown = true;
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updateStartButtonVisibility();
    }

    /**
     * Same bar layout as the playing state, followed by the base pause-cover update.
     */
    @Override
    public void changeUiToPauseShow() {
        Debuger.printfLog("changeUiToPauseShow");
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updateStartButtonVisibility();

        updatePauseCover();
    }

    /**
     * Same handling of the loading view as the preparing state: the start button is hidden and the
     * loading animation is started only from state 0.
     */
    @Override
    public void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, GONE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView)mLoadingProgressBar).getCurrentState()==0) {
                ((ENDownloadView)mLoadingProgressBar).start();
            }
        }
        updateStartButtonVisibility();

    }

    /**
     * Cleared in onDetachedFromWindow, so a reattached view hides the start button on pause until
     * the playing UI is shown again.
     */
    private boolean playingShown = false;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playingShown = false;
    }

    @Override
    public void changeUiToCompleteShow() {
        Debuger.printfLog("changeUiToCompleteShow");
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updateStartButtonVisibility();
    }

    /**
     * Both bars and the thumbnail are hidden, and only the start button is shown.
     */
    @Override
    public void changeUiToError() {
        Debuger.printfLog("changeUiToError");
        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updateStartButtonVisibility();
    }

    /**
     * Applies only when mStartButton is an ImageView, and then acts on the view found by
     * R.id.start. The button is hidden during playing, preparing and buffering; it is shown on
     * error; on pause it is shown if playingShown is set and otherwise made invisible. Every other
     * state shows it.
     */
    protected void updateStartButtonVisibility() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) findViewById(R.id.start);
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setVisibility(View.GONE);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setVisibility(View.VISIBLE);
            } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
                imageView.setVisibility(View.GONE);
            } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                imageView.setVisibility(View.GONE);
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                if (playingShown){
                    imageView.setVisibility(View.VISIBLE);
                }else{
                    imageView.setVisibility(View.INVISIBLE);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                Debuger.printfLog("setVisibility(INVISIBLE)" +  mCurrentState);
                if (!NetworkUtil2.isWifiConnected(getContext()))
                    imageView.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * Protected id and layout hooks used by the three overlay dialogs; a subclass can override
     * them to use other layouts.
     */
    protected int getVolumeProgressId() {
        return R.id.volume_progressbar;
    }

    protected int getVolumeLayoutId() {
        return R.layout.video_volume_dialog;
    }

    protected int getBrightnessTextId() {
        return R.id.app_video_brightness;
    }

    protected int getBrightnessLayoutId() {
        return R.layout.video_brightness;
    }

    protected int getProgressDialogLayoutId() {
        return R.layout.video_progress_dialog;
    }

    protected int getProgressDialogProgressId() {
        return R.id.duration_progressbar;
    }

    protected int getProgressDialogCurrentDurationTextId() {
        return R.id.tv_current;
    }

    protected int getProgressDialogAllDurationTextId() {
        return R.id.tv_duration;
    }

    protected int getProgressDialogImageId() {
        return R.id.duration_image_tip;
    }

    /**
     * Stores the drawable for init and also applies it at once when the bottom bar already exists.
     */
    public void setBottomProgressBarDrawable(Drawable drawable) {
        this.bottomProgressDrawable = drawable;
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgressDrawable(drawable);
        }
    }

    /**
     * Only stored; it takes effect the next time the volume dialog is inflated, and a dialog that
     * is already built keeps its drawable.
     */
    public void setDialogVolumeProgressBar(Drawable dialogVolumeProgressBar) {
        this.volumeProgressDrawable = dialogVolumeProgressBar;
    }

    /**
     * Only stored; it takes effect the next time the seek dialog is inflated.
     */
    public void setDialogProgressBar(Drawable drawable) {
        this.progressDialogDrawable = drawable;
    }


    @Override
    public void clickStartIcon() {
        super.clickStartIcon();
    }


}
