/*
 * Builds a video player view entirely in code. A SurfaceView shows a MediaPlayer, and a poster
 * image, a play/pause button, top and bottom control bars, a loading overlay and a network prompt
 * are stacked over it. The host sets the type, uri and size, and each of those setters runs
 * readyPlay, which either prepares at once or shows the network prompt, depending on the network
 * state. Preparation is asynchronous: onPrepared starts playback, seeks back to any saved
 * position, and starts a polling thread whose messages update the seek bar and time label through
 * a Handler. The working flag is shared by the polling loop, onPrepared and ReleasePlayer, and
 * events go out through listener interfaces that the host must set.
 */
package com.quatelio.suona.CommonMoudle;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatelio.suona.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Formatter;

/**
 * Acts as its own prepared listener and as a network-change handler, and both callbacks drive the
 * same prepare-and-play state.
 */
public class VideoPlayForRNView extends RelativeLayout implements MediaPlayer.OnPreparedListener, NetBroadcastReceiver.NetEvevt {

    private Context mContext;
    private ImageView ivToggln, ivBack, ivPlayState, ivMore, ivPosterImage;
    private TextView tvCurrentTime, tvTotleTime, tvVideoName, tvVideoSize;
    /**
     * position is in milliseconds. The polling thread and surfaceDestroyed write it, and
     * onPrepared seeks back to it when it is above zero. totleTime holds whole seconds.
     */
    private int position = 0, totleTime = 0;
    private ProgressBar mProgressBar;
    private RelativeLayout rvControl, rvLoading, rvNetState;
    private LinearLayout llTop, llBottom, llNetState;
    private SurfaceView mSurfaceView;
    private MediaPlayer mMediaPlayer;
    /**
     * Last seek-bar value computed by the UI handler, from 0 to SeekBarMax. It is read back only
     * through getProgress.
     */
    private float progress = 0.0f;
    /**
     * Scale of the seek bar. It is also the divisor that maps bar progress to milliseconds and
     * back, and it matches the 0 to 100 range of the buffering percent.
     */
    private int SeekBarMax = 100;
    /**
     * Run flag shared by the polling loop, onPrepared and ReleasePlayer. Clearing it ends the loop
     * and makes a pending prepare release the player instead of playing.
     */
    private Boolean working = true;
    /**
     * When true, surface destruction calls OnFinish and releases the player. When false, the
     * player outlives the surface.
     */
    private Boolean needRelease = true;
    /**
     * Set by the host. While true, completion events are ignored and onNetChange may re-run
     * readyPlay. prepare uses it together with position to re-attach the surface, and onPrepared
     * clears it once playback starts.
     */
    private Boolean needStopforStart = false;
    /**
     * Video size in bytes, parsed from a string. Zero blocks readyPlay for every type except
     * onlyLands.
     */
    private int videoSize = 0;
    /**
     * isPrepareing is true from prepareToPlay until onPrepared runs, and isPalying from then until
     * release. Together with isExit they keep onNetChange from restarting a player that is busy or
     * closed.
     */
    private boolean isPrepareing = false, isPalying = false, isExit = false, isLands = false;
    /**
     * Intrinsic video size recorded in onPrepared. While either value is zero, the layout pass
     * leaves the surface size alone.
     */
    private float videoWidth = 0, videoHeight = 0;
    private String uri,videoType,posterImage;
    private SeekBar mSeekBar;
    private TextView tvTips;
    /**
     * Polling thread. threadStart reuses it while it is alive and builds a new one otherwise.
     */
    private Thread thread;
    private HideControl hideControl;
    /**
     * Static, so it holds whichever instance was last constructed or attached. Detaching clears it
     * only if it still points to that view.
     */
    public static NetBroadcastReceiver.NetEvevt netEvevt;
    /*监听器*/
    private OnWillStartListener onWillStartListener;
    /**
     * Every listener is called without a null check, so each must be set before its event can
     * fire. For example, OnFinish must be set before the surface is destroyed while needRelease is
     * true.
     */
    private OnWillPauseListener onWillPauseListener;
    private OnTogglnListener onTogglnListener;
    private OnFinishListener onFinishListener;
    private OnCompleteListener onCompleteListener;
    private OnWillPlayListener onWillPlayListener;
    private OnBackListener onBackListener;
    private OnMoreListener onMoreListener;


    public VideoPlayForRNView(Context context) {
        this(context, null);
    }

    public VideoPlayForRNView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the view tree is built once per instance.
     */
    public VideoPlayForRNView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    private void initView() {
        netEvevt = this;                                                                              // 赋值 NetEvevt 接口，以实现接口中方法的调用
        // A player is created up front so the media listeners can be attached. prepare replaces it
        // after a release.
        mMediaPlayer = new MediaPlayer();
        hideControl = new HideControl();

        setBackgroundColor(Color.BLACK);

        mSurfaceView = new SurfaceView(mContext);
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer platforms, where the
        // surface type is set automatically.
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        RelativeLayout.LayoutParams surfaceLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        surfaceLp.addRule(CENTER_IN_PARENT);
        mSurfaceView.setLayoutParams(surfaceLp);
        // Children draw in the order they are added, later ones on top: surface, poster, play
        // button, controls, loading, network prompt, and finally the back button above all of
        // them.
        this.addView(mSurfaceView);

        ivPosterImage = new ImageView(mContext);
        ivPosterImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the poster to the whole view. It starts hidden and is shown only at
        // completion or with the network prompt.
        ivPosterImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(ivPosterImage);

        ivPlayState = new ImageView(mContext);
        RelativeLayout.LayoutParams playStateLp = new RelativeLayout.LayoutParams(dip2px(40), dip2px(40));
        ivPlayState.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_video_pause));
        playStateLp.addRule(CENTER_IN_PARENT);
        ivPlayState.setLayoutParams(playStateLp);
        ivPlayState.setAlpha(0.7f);
        this.addView(ivPlayState);

        rvControl = new RelativeLayout(mContext);
        rvControl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.addView(rvControl);

        llTop = new LinearLayout(mContext);
        llTop.setOrientation(LinearLayout.HORIZONTAL);
        llTop.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rvTopLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llTop.setPadding(dip2px(10), dip2px(5), dip2px(10), 0);
        llTop.setLayoutParams(rvTopLp);
        llTop.setBackground(mContext.getResources().getDrawable(R.drawable.shape_videoplay_rv_top));
        rvControl.addView(llTop);

        // Empty 28 dp image that fills the left slot of the top bar. The back button, added later
        // to the root with matching 10 dp and 5 dp offsets, is drawn over this slot.
        ImageView seatImageView = new ImageView(mContext);
        RelativeLayout.LayoutParams seatLayoutParams = new RelativeLayout.LayoutParams(dip2px(28), dip2px(28));
        seatImageView.setLayoutParams(seatLayoutParams);
        seatImageView.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
        llTop.addView(seatImageView);

        tvVideoName = new TextView(mContext);
        tvVideoName.setGravity(Gravity.CENTER_HORIZONTAL);
        // Zero width with weight 1 lets the title take all the space left between the two side
        // icons.
        LinearLayout.LayoutParams videoNameLp = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        videoNameLp.setMargins(dip2px(15), 0, dip2px(15), 0);
        tvVideoName.setTextSize(14);
        tvVideoName.setTextColor(Color.parseColor("#ffffff"));
        tvVideoName.setLayoutParams(videoNameLp);
        tvVideoName.setEllipsize(TextUtils.TruncateAt.END);
        tvVideoName.setSingleLine();
        llTop.addView(tvVideoName);

        ivMore = new ImageView(mContext);
        RelativeLayout.LayoutParams moreLayoutParams = new RelativeLayout.LayoutParams(dip2px(30), dip2px(20));
        moreLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        ivMore.setLayoutParams(moreLayoutParams);
        ivMore.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_more));
        llTop.addView(ivMore);


        llBottom = new LinearLayout(mContext);
        llBottom.setOrientation(LinearLayout.HORIZONTAL);
        llBottom.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams llBottomLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llBottomLp.addRule(ALIGN_PARENT_BOTTOM);
        llBottom.setPadding(dip2px(15), 0, dip2px(15), dip2px(5));
        llBottom.setLayoutParams(llBottomLp);
        llBottom.setBackground(mContext.getResources().getDrawable(R.drawable.shape_videoplay_ll_bottom));
        rvControl.addView(llBottom);

        tvCurrentTime = new TextView(mContext);
        LinearLayout.LayoutParams currentTimeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvCurrentTime.setTextSize(14);
        tvCurrentTime.setTextColor(Color.parseColor("#ffffff"));
        tvCurrentTime.setLayoutParams(currentTimeLp);
        llBottom.addView(tvCurrentTime);

        mSeekBar = new SeekBar(mContext);
        LinearLayout.LayoutParams seekBarLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        mSeekBar.setLayoutParams(seekBarLp);
        mSeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.icon_control_slider));
        mSeekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.seekbar_videoplay));
        // With a max of 100, progress reads as a percentage of the duration.
        mSeekBar.setMax(SeekBarMax);
        llBottom.addView(mSeekBar);

        tvTotleTime = new TextView(mContext);
        LinearLayout.LayoutParams totleTimeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        totleTimeLp.setMargins(0, 0, dip2px(20), 0);
        tvTotleTime.setTextSize(14);
        tvTotleTime.setTextColor(Color.parseColor("#ffffff"));
        tvTotleTime.setLayoutParams(totleTimeLp);
        llBottom.addView(tvTotleTime);

        ivToggln = new ImageView(mContext);
        LinearLayout.LayoutParams togglnLp = new LinearLayout.LayoutParams(dip2px(25), dip2px(25));
        ivToggln.setLayoutParams(togglnLp);
        ivToggln.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
        ivToggln.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_full));
        llBottom.addView(ivToggln);

        rvLoading = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams loadLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rvLoading.setLayoutParams(loadLp);
        rvLoading.setBackgroundColor(Color.parseColor("#000000"));
        // Opaque black loading overlay that starts visible. It covers everything except the back
        // button until onPrepared hides it.
        this.addView(rvLoading);
        mProgressBar = new ProgressBar(mContext);
        RelativeLayout.LayoutParams progressBarLp = new RelativeLayout.LayoutParams(dip2px(45), dip2px(45));
        progressBarLp.addRule(CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(progressBarLp);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progress_loading));
        rvLoading.addView(mProgressBar);

        rvNetState = new RelativeLayout(mContext);
        rvNetState.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rvNetState.setBackgroundColor(Color.parseColor("#66000000"));
        // Semi-transparent prompt layer. setNetMobileViewShow fills in the size button text and
        // shows it.
        this.addView(rvNetState);

        llNetState = new LinearLayout(mContext);
        RelativeLayout.LayoutParams llNetStateLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llNetStateLp.addRule(CENTER_IN_PARENT);
        llNetState.setLayoutParams(llNetStateLp);
        llNetState.setOrientation(LinearLayout.VERTICAL);
        llNetState.setGravity(Gravity.CENTER_HORIZONTAL);
        llNetState.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
        rvNetState.addView(llNetState);

        tvTips = new TextView(mContext);
        tvTips.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        tvTips.setTextSize(13);
        tvTips.setTextColor(Color.parseColor("#ffffff"));
        tvTips.setText("未连接到WiFi网络");
        llNetState.addView(tvTips);

        tvVideoSize = new TextView(mContext);
        RelativeLayout.LayoutParams tvVideoSizeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvVideoSizeLp.setMargins(0, dip2px(10), 0, 0);
        tvVideoSize.setLayoutParams(tvVideoSizeLp);
        tvVideoSize.setTextSize(13);
        tvVideoSize.setTextColor(Color.parseColor("#ffffff"));
        tvVideoSize.setPadding(dip2px(18), dip2px(5), dip2px(18), dip2px(5));
        tvVideoSize.setBackground(mContext.getResources().getDrawable(R.drawable.shape_videoplay_duration));
        // Tapping this size button calls prepareToPlay, so playback goes ahead from the prompt.
        llNetState.addView(tvVideoSize);

        ivBack = new ImageView(mContext);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(dip2px(28), dip2px(28));
        backLayoutParams.setMargins(dip2px(10), dip2px(5), dip2px(10), 0);
        backLayoutParams.addRule(ALIGN_PARENT_LEFT);
        ivBack.setLayoutParams(backLayoutParams);
        ivBack.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
        ivBack.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_back_white));
        this.addView(ivBack);

        // Only the loading overlay stays visible after setup, so the view shows a spinner until a
        // source is prepared.
        rvNetState.setVisibility(INVISIBLE);
        rvControl.setVisibility(INVISIBLE);
        ivPlayState.setVisibility(INVISIBLE);
        ivPosterImage.setVisibility(INVISIBLE);
        setListener();
    }

    private void setListener() {
        tvVideoSize.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareToPlay();
            }
        });

        // Surface callbacks attach the player when a surface appears and remember the playback
        // position when it goes away.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mMediaPlayer != null) {
                    // A new surface is handed to whichever player exists, so a player that was
                    // kept can draw again after the surface is recreated.
                    mMediaPlayer.setDisplay(mSurfaceView.getHolder());

                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mMediaPlayer != null) {
                    // Saved before any release so that a later prepare can seek back to it.
                    position = mMediaPlayer.getCurrentPosition();
                }
                // With needRelease true, OnFinish is called before the player is released. With
                // false, the player and the position are both kept.
                if (needRelease) {
                    onFinishListener.OnFinish();
                    ReleasePlayer();
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar reads the player directly. A drag after ReleasePlayer has set
                // mMediaPlayer to null finds no player and does nothing.
                if (mMediaPlayer == null) {
                    return;
                }
                // Target = progress * duration / SeekBarMax. For example, progress 40 on a 180000
                // ms video seeks to 72000 ms.
                float mMax = mMediaPlayer.getDuration();
                // SEEK_CLOSEST, available from API 26, seeks to the nearest frame. Older versions
                // use the single-argument seek.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mMediaPlayer.seekTo((int) ((Double.valueOf(seekBar.getProgress()) * mMax) / SeekBarMax), MediaPlayer.SEEK_CLOSEST);
                } else {
                    mMediaPlayer.seekTo((int) ((Double.valueOf(seekBar.getProgress()) * mMax) / SeekBarMax));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle the controls and play button only while playing. Showing them
                // restarts the three-second hide timer.
                if (isPalying) {
                    if (rvControl.getVisibility() == View.VISIBLE) {
                        rvControl.setVisibility(INVISIBLE);
                        ivPlayState.setVisibility(INVISIBLE);
                    } else {
                        rvControl.setVisibility(View.VISIBLE);
                        ivPlayState.setVisibility(View.VISIBLE);
                        hideControl.resetHideTimer();
                    }
                }
            }
        });

        ivToggln.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTogglnListener.OnToggln(v);
            }
        });

        ivPlayState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer != null) {
                    // Pausing cancels the auto-hide so the controls stay up. Resuming hides the
                    // poster, restarts polling and re-arms the hide timer.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        hideControl.endHideTimer();
                        ivPlayState.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_video_play));
                        onWillPauseListener.onWillPause();
                    } else {
                        if(ivPosterImage.getVisibility() == View.VISIBLE){
                            ivPosterImage.setVisibility(View.INVISIBLE);
                        }
                        mMediaPlayer.start();
                        // Needed because completion and release clear working, which ends the
                        // polling loop.
                        threadStart();
                        ivPlayState.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_video_pause));
                        onWillStartListener.onWillStart();
                        hideControl.resetHideTimer();
                    }
                }
            }
        });

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands both the back button and the toggle button to the host listener.
                onBackListener.OnBack(v, ivToggln);
            }
        });

        ivMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreListener.OnMore(v);
            }
        });

        setMediaListener();
    }


    /**
     * Attaches the completion, buffering and error listeners. prepare calls this again each time
     * it replaces the player, because listeners belong to a single player instance.
     */
    private void setMediaListener() {
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // While needStopforStart is set, completion is ignored entirely, including
                // OnComplete.
                if (!needStopforStart) {
                    // If the player still reports playing, only the icon changes. Otherwise
                    // polling stops and the view returns to its start state: bar at zero, time
                    // 00:00, controls hidden, play button shown, and the poster reloaded when one
                    // is set.
                    if (mMediaPlayer.isPlaying()) {
                        ivPlayState.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_video_pause));
                    } else {
                        threadStop();
                        ivPlayState.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_video_play));
                        hideControl.endHideTimer();
                        mSeekBar.setProgress(0);
                        tvCurrentTime.setText("00:00");
                        rvControl.setVisibility(INVISIBLE);
                        ivPlayState.setVisibility(View.VISIBLE);
                        if(posterImage!=null && posterImage.trim().length()!=0){
                            ivPosterImage.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(posterImage).into(ivPosterImage);
                        }
                    }
                    // OnComplete fires after both branches.
                    onCompleteListener.OnComplete();
                }
            }
        });

        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // percent runs from 0 to 100, the same range as the bar, so it is used as is.
                mSeekBar.setSecondaryProgress(percent);
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false tells MediaPlayer the error was not handled, which makes it call
                // the completion listener.
                return false;
            }
        });
    }

    /**
     * Resets the overlays to the loading state and the flags to preparing and not playing, then
     * hands off to prepare. It is reached from readyPlay, from onNetChange and from the size
     * button.
     */
    private void prepareToPlay() {
        if (rvControl.getVisibility() == View.VISIBLE) {
            rvControl.setVisibility(INVISIBLE);
            ivPlayState.setVisibility(INVISIBLE);
        }
        if (rvLoading.getVisibility() != View.VISIBLE) {
            rvLoading.setVisibility(VISIBLE);
        }
        if (rvNetState.getVisibility() == VISIBLE) {
            rvNetState.setVisibility(INVISIBLE);
        }
        if (ivPosterImage.getVisibility() == VISIBLE) {
            ivPosterImage.setVisibility(INVISIBLE);
        }
        if (!working) {
            working = true;
        }
        if (!isPrepareing) {
            isPrepareing = true;
        }
        if (isPalying) {
            isPalying = false;
        }
        prepare();
    }

    private void prepare() {
        // The player is null after ReleasePlayer, so a new one is built and given the listeners.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            setMediaListener();
        }
        try {
            // isPlaying is called only as a probe. A player in an unusable state throws
            // IllegalStateException and is replaced.
            mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mMediaPlayer = null;
            mMediaPlayer = new MediaPlayer();
            setMediaListener();
        }
        // reset returns the player to the idle state, which setDataSource needs even after an
        // earlier source.
        mMediaPlayer.reset();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // With no uri nothing is prepared, and the loading overlay stays up.
        if(uri != null){
            try {
                // This local uri shadows the field, and this.uri is the string being parsed.
                Uri uri = Uri.parse(this.uri);
                mMediaPlayer.setDataSource(mContext, uri);
            }
            catch (Exception e){
                // If the Uri cannot be opened, the string is treated as a file path split at the
                // last '/'. If that fails too, the error is printed and prepare stops here.
                try {
                    File file = new File(uri.substring(0, uri.lastIndexOf("/")),
                            uri.substring(uri.lastIndexOf("/")));
                    mMediaPlayer.setDataSource(file.getAbsolutePath());
                }catch (Exception e1){
                    e1.printStackTrace();
                    return;
                }
            }
            // Runs only if the surface was hidden from outside, and restores the loading state.
            if (mSurfaceView.getVisibility() != VISIBLE) {
                mSurfaceView.setVisibility(VISIBLE);
                rvControl.setVisibility(INVISIBLE);
                ivPlayState.setVisibility(INVISIBLE);
                rvNetState.setVisibility(INVISIBLE);
                rvLoading.setVisibility(VISIBLE);
                working = true;
            }
            // A restart with a saved position re-attaches the display here, because otherwise the
            // display is set only in surfaceCreated, which does not run again for an existing
            // surface.
            if (position > 0 && needStopforStart) {
                if (mSurfaceView != null && mSurfaceView.getHolder().getSurface() != null) {
                    mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                }
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once, and onPrepared is delivered later as a callback. The
            // listener is registered right after the call.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(this);
        }
    }

    /**
     * Sets working and starts a polling thread unless one is still alive. Every 200 ms the thread
     * reads the position, stores it in position, and sends it to handler.
     */
    public void threadStart() {
        working = true;
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (working) {
                        try {
                            // The field is read once into a local so that a null set by a release
                            // cannot hit the calls below. A released player throws
                            // IllegalStateException, which is caught, and the loop keeps going
                            // until working is false.
                            MediaPlayer player = mMediaPlayer;
                            if (player != null) {

                                int progress = player.getCurrentPosition();
                                position = player.getCurrentPosition();
                                // The millisecond position travels in what, and arg1 set to 1
                                // marks the message as a progress update for handler.
                                Message message = new Message();
                                message.arg1 = 1;
                                message.what = progress;
                                handler.sendMessage(message);
                                //设置过小，会过多占用手机资源
                                Thread.sleep(200);
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // working is false here only if the player was released or polling was stopped during
        // preparation. In that case the prepared player is released instead of played.
        if (working) {
            // Only a prepare started through prepareToPlay proceeds. The flag is cleared at once,
            // so a later callback without a new prepareToPlay does nothing.
            if (isPrepareing) {
                isPrepareing = false;
                rvLoading.setVisibility(INVISIBLE);
                // The millisecond duration is divided as an int, so floor changes nothing. For
                // example, 185500 ms gives 185 s, shown as 03:05.
                totleTime = (int) Math.floor(mMediaPlayer.getDuration() / 1000);
                tvTotleTime.setText(stringForTime(totleTime));
                ivPlayState.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_video_pause));
                setVideoParams();
                // Playback starts only when the surface is visible. Otherwise the player stays
                // prepared, but isPalying is still set below.
                if (mSurfaceView.getVisibility() == View.VISIBLE) {
                    mp.start();
                }
                // The seek happens after start, jumping to the position saved by polling or by
                // surfaceDestroyed.
                if (position > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mMediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mMediaPlayer.seekTo(position);
                    }

                }

                isPalying = true;
                onWillPlayListener.onWillPlay();

                if (needStopforStart) {
                    needStopforStart = false;
                }
                // startHideTimer shows the controls and hides them after three seconds. Polling
                // starts last, once the player is running.
                hideControl.startHideTimer();
                threadStart();
            }
        } else {
            ReleasePlayer();
        }
    }

    @Override
    public void onNetChange(int netMobile) {
        if (netMobile == 1) {
            if (!isPrepareing && !isPalying && !isExit) {
                prepareToPlay();
            }
        } else if (netMobile == 0) {
            if (!isPrepareing && !isPalying && !isExit) {
                if (needStopforStart) {
                    readyPlay();
                }
            }
        }
    }


    public void setNetEvevt() {
        // Lets the host point the static field back at this view after another instance has taken
        // it.
        netEvevt = this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching claims the static field for this view.
        netEvevt = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The identity check keeps a newer view's registration when an older one detaches.
        if (netEvevt == this) {
            netEvevt = null;
        }
        super.onDetachedFromWindow();
    }

    private void setVideoParams() {
        // Called from onPrepared. The layout pass reads these values to size the surface.
        videoHeight = mMediaPlayer.getVideoHeight();
        videoWidth = mMediaPlayer.getVideoWidth();
    }

    public void setTogglnListener(OnTogglnListener onTogglnListener) {
        this.onTogglnListener = onTogglnListener;
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnWillStartListener(OnWillStartListener onWillStartListener) {
        this.onWillStartListener = onWillStartListener;
    }

    public void setOnWillPauseListener(OnWillPauseListener onWillPauseListener) {
        this.onWillPauseListener = onWillPauseListener;
    }

    public void setOnWillPlayListener(OnWillPlayListener onWillPlayListener) {
        this.onWillPlayListener = onWillPlayListener;
    }

    public interface OnTogglnListener {
        void OnToggln(View view);
    }

    public interface OnBackListener {
        void OnBack(View view, View togglnView);
    }
    public interface OnMoreListener {
        void OnMore(View view);
    }

    public interface OnFinishListener {
        void OnFinish();
    }

    public interface OnCompleteListener {
        void OnComplete();
    }

    public interface OnWillStartListener {
        void onWillStart();
    }

    public interface OnWillPauseListener {
        void onWillPause();
    }

    public interface OnWillPlayListener {
        void onWillPlay();
    }

    public int dip2px(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 25 dp gives
        // 37.5 + 0.5 = 38 px.
        return (int) (dp * density + 0.5);
    }

    public ImageView getIvMore() {
        return ivMore;
    }

    public void setIvMore(ImageView ivMore) {
        this.ivMore = ivMore;
    }

    public int getVideoSize() {
        return videoSize;
    }

    /**
     * Parses a byte count from a string. A non-numeric string throws NumberFormatException before
     * readyPlay runs.
     */
    public void setVideoSize(String videoSize) {
        this.videoSize = Integer.valueOf(videoSize);
        readyPlay();
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri){
        this.uri = uri;
        // readyPlay re-checks all three inputs on each call, so playback can begin as soon as the
        // needed ones are present, in any order of setters.
        readyPlay();
    }

    public boolean isPalying() {
        return isPalying;
    }

    public void setPalying(boolean palying) {
        isPalying = palying;
    }

    private void readyPlay() {
        // Nothing happens until videoType is set. onlyLands prepares right away, even without a
        // uri or a size. Other types need a uri and a nonzero size, then ask NetUtils: state 1
        // prepares, state 0 shows the size prompt, and any other value does nothing.
        if (videoType!=null) {

            if (videoType.equals("onlyLands")) {
                prepareToPlay();
            } else if (uri != null && videoSize != 0) {
                int netState = NetUtils.getNetWorkState(mContext);
                if (netState == 1) {
                    prepareToPlay();
                } else if (netState == 0) {
                    if (videoSize != 0) {
                        setNetMobileViewShow();
                    }
                }
            }
        }
    }

    public ImageView getIvPlayState() {
        return ivPlayState;
    }

    public String getPosterImage() {
        return posterImage;

    }

    public void setPosterImage(String posterImage) {
        // Only loads the image, and null or blank strings skip loading. The poster becomes visible
        // only at completion or with the network prompt.
        this.posterImage = posterImage;
        if(posterImage!=null && posterImage.trim().length()!=0){
            Glide.with(mContext).load(posterImage).into(ivPosterImage);
        }
    }

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    public MediaPlayer getmMediaPlayer() {
        // Returns null after ReleasePlayer until the next prepare.
        return mMediaPlayer;
    }

    public boolean isLands() {
        return isLands;
    }

    public void setLands(boolean lands) {
        isLands = lands;
    }

    public int getTotleTime() {
        return totleTime;
    }



    public void setTotleTime(int totleTime) {
        this.totleTime = totleTime;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Sets the millisecond position that onPrepared seeks to. The polling thread overwrites it
        // while playing.
        this.position = position;
    }

    public Boolean getNeedStopforStart() {
        return needStopforStart;
    }

    public void setNeedStopforStart(Boolean needStopforStart) {
        // Read by onCompletion, prepare and onNetChange. onPrepared sets it back to false.
        this.needStopforStart = needStopforStart;
    }

    public boolean isExit() {
        return isExit;
    }

    public void setExit(boolean exit) {
        // Once true, onNetChange no longer starts playback or brings back the prompt.
        isExit = exit;
    }

    public void setVideoName(String videoName) {
        tvVideoName.setText(videoName);
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
        readyPlay();
    }

    public Boolean getNeedRelease() {
        return needRelease;
    }

    public void setNeedRelease(Boolean needRelease) {
        // Takes effect at the next surfaceDestroyed.
        this.needRelease = needRelease;
    }

    public HideControl getHideControl() {
        return hideControl;
    }

    public void setHideControl(HideControl hideControl) {
        this.hideControl = hideControl;
    }

    public ImageView getIvToggln() {
        return ivToggln;
    }


    /**
     * Auto-hide timer for the controls. Every call first cancels any pending hide, so at most one
     * is queued and the latest call decides the timing.
     */
    public class HideControl {
        public static final int MSG_HIDE = 1;

        public void startHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
            // Unlike resetHideTimer, this also shows the controls and play button before arming
            // the three-second delay.
            if (rvControl.getVisibility() != View.VISIBLE) {
                rvControl.setVisibility(View.VISIBLE);
                ivPlayState.setVisibility(View.VISIBLE);
            }
            mHideHandler.postDelayed(hideRunable, 3 * 1000);
        }

        public void endHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
        }

        public void resetHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
            mHideHandler.postDelayed(hideRunable, 3 * 1000);
        }

        /**
         * The runnable only posts MSG_HIDE, and the handler does the hiding.
         */
        private Runnable hideRunable = new Runnable() {
            @Override
            public void run() {
                mHideHandler.obtainMessage(MSG_HIDE).sendToTarget();
            }
        };

        /**
         * Built with the no-argument Handler constructor, so it uses the looper of the thread that
         * constructs this view.
         */
        private HideHandler mHideHandler = new HideHandler();

        public class HideHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HIDE:
                        rvControl.setVisibility(INVISIBLE);
                        ivPlayState.setVisibility(INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics gives the full display size, including the system bars.
            windowMgr.getDefaultDisplay().getRealMetrics(dm);

            float f = dm.heightPixels;
            float f1 = dm.widthPixels;
            float screen_widthPixels;
            float screen_heightPixels;


            int orientation = mContext.getResources().getConfiguration().orientation;
            // Landscape uses the whole display. Portrait uses the full width and a 16:9 height, so
            // 1080 px wide gives 607.5, cut to 607.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screen_widthPixels = dm.widthPixels;
                screen_heightPixels = dm.heightPixels;
                VideoPlayForRNView.this.measure(
                        MeasureSpec.makeMeasureSpec((int) screen_widthPixels,MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) screen_heightPixels, MeasureSpec.EXACTLY));
            } else {
                screen_widthPixels = dm.widthPixels;
                screen_heightPixels = dm.widthPixels *9.0f/16.0f;
                VideoPlayForRNView.this.measure(
                        MeasureSpec.makeMeasureSpec((int) screen_widthPixels,MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) screen_heightPixels, MeasureSpec.EXACTLY));
            }
            // Keeps the current top-left corner and applies the computed size directly.
            VideoPlayForRNView.this.layout(getLeft(), getTop(), getLeft() + (int) screen_widthPixels, getTop() + (int) screen_heightPixels);

            if (videoHeight != 0 && videoWidth != 0 && mMediaPlayer != null && mSurfaceView != null) {
                ViewGroup.LayoutParams videoParams = mSurfaceView.getLayoutParams();
                // Video wider than the area fills the width and letterboxes. Anything else fills the
                // height. For example, 1920x800 on a 1080x607 area gives 1080x450, and 1280x960
                // gives 809x607.
                if (videoWidth * screen_heightPixels > videoHeight * screen_widthPixels) {
                    videoParams.width = (int) screen_widthPixels;
                    videoParams.height = (int) (videoHeight * screen_widthPixels / videoWidth);
                } else {
                    videoParams.width = (int) (videoWidth * screen_heightPixels / videoHeight);
                    videoParams.height = (int) screen_heightPixels;
                }
                mSurfaceView.setLayoutParams(videoParams);
            }
        }
    };

    public void setRePlay(){
        // Re-runs the same checks the setters use, so it may prepare again or show the prompt.
        readyPlay();
    }

    /**
     * Runs on the looper of the thread that creates the view, and turns polled positions into bar
     * progress and time text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                if (mMediaPlayer != null) {
                    int mMax = mMediaPlayer.getDuration();
                    // A zero duration is skipped to avoid dividing by zero.
                    if (mMax != 0) {
                        // Int math: position * 100 / duration. 45000 ms of 180000 ms gives 25, and
                        // 45 s shows as 00:45. The product stays within int range for positions up
                        // to about 21.4 million ms.
                        progress = (float) Math.floor((msg.what * SeekBarMax) / mMax);
                        mSeekBar.setProgress((int) Math.floor((msg.what * SeekBarMax) / mMax));
                        int currentTime = (int) Math.floor(Double.valueOf(msg.what) / 1000);
                        tvCurrentTime.setText(stringForTime(currentTime));
                    }
                }
            }
        }
    };

    /**
     * Hides the toggle, the title and the more button. The back button stays visible.
     */
    public void setVideoLands() {
        ivToggln.setVisibility(INVISIBLE);
        tvVideoName.setVisibility(INVISIBLE);
        ivMore.setVisibility(INVISIBLE);
    }

    private void setNetMobileViewShow() {
        // Bytes divided by 1024 twice, shown with one decimal, so 52428800 shows as 50.0. The
        // method also shows the poster and hides the loading overlay and controls, so the prompt
        // replaces the spinner.
        DecimalFormat df = new DecimalFormat("0.0");
        String formatVideoSize = df.format((float) videoSize / 1024 / 1024);
        tvVideoSize.setText("流量播放 " + formatVideoSize + " M");
        rvNetState.setVisibility(VISIBLE);
        ivPosterImage.setVisibility(VISIBLE);
        rvLoading.setVisibility(INVISIBLE);
        rvControl.setVisibility(INVISIBLE);
        ivPlayState.setVisibility(INVISIBLE);
    }

    private String stringForTime(int timeSec) {
        // Seconds become mm:ss, or h:mm:ss from one hour up. For example, 185 gives 03:05 and 3725
        // gives 1:02:05.
        Formatter formatter = new Formatter();
        int totalSeconds = timeSec;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        return hours > 0 ?
                formatter.format("%d:%02d:%02d",hours, minutes, seconds).toString() :
                formatter.format("%02d:%02d",minutes, seconds).toString();
    }

    public void ReleasePlayer() {
        // working is cleared first so that polling ends and any pending onPrepared releases
        // instead of playing. Then the player is stopped, released and dropped, and prepare builds
        // a new one next time.
        if (working) {
            working = false;
        }
        if (mMediaPlayer != null) {
            threadStop();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (isPalying) {
            isPalying = false;
        }
    }
    public void threadStop(){
        // Only clears working. The polling thread exits at its next loop check, up to 200 ms
        // later, and is not joined.
        if (working) {
            working = false;
        }
    }
}
