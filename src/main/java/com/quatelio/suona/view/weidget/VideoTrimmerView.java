/*
 * Lets the user pick a time window of a video and save one frame from it as a cover image.
 * setVideoUri loads the video into a PLVideoTextureView and a MediaMetadataRetriever; once the
 * player is prepared, the view reads the duration, builds a RangeSeekBarView over a horizontally
 * scrolling thumbnail strip, starts thumbnail extraction and loops playback inside the window. The
 * seek-bar listener and the strip's scroll listener both rewrite the shared startTime, endTime and
 * scrollOffsetMs, all absolute video milliseconds. While the user drags, preview frames are
 * decoded on a single-thread executor and shown in a cover image. Saving runs FFmpeg to grab the
 * frame at the start second and reports the window to the VideoEditorListener; release should be
 * called when the view is done.
 */
package com.quatelio.suona.view.weidget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iknow.android.features.trim.VideoTrimmerAdapter;
import com.iknow.android.widget.RangeSeekBarView;
import com.iknow.android.widget.SpacesItemDecoration2;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.quatelio.suona.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BackgroundExecutor;
import unnamed.CommonUtils;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import unnamed.OnTrimVideoListener;
import unnamed.SingleCallback;
import unnamed.StorageUtils;
import unnamed.TrimVideoUtils;
import unnamed.UiThreadExecutor;
import unnamed.VideoEditorListener;

/**
 * Only the two XML-inflation constructors exist, and both end in initView, so every instance has
 * its child views bound before any other method runs.
 */
public class VideoTrimmerView extends FrameLayout {

  private static final String TAG = VideoTrimmerView.class.getSimpleName();

  private Context context;
  private RelativeLayout surfaceLayout;
  private PLVideoTextureView videoView;
  private ImageView playIcon;//播放的ICON
  private ImageView positionIcon;//展示的位置图标
  private TextView titleView;//视频标题
  private TextView tipView;
  private ImageView coverView;
  private RecyclerView framesRecycler;
  private RangeSeekBarView rangeSeekBar;
  private LinearLayout seekBarLayout;
  private ValueAnimator indicatorAnimator;
  private int thumbnailCount;//缩略图数量
  private VideoTrimmerAdapter frameAdapter;
  /**
   * Pixel width of the visible strip. That width always covers the selectable window of at most 60
   * s.
   */
  private int timelineWidth = TrimVideoUtils.FRAMES_WIDTH;
  /**
   * Player duration in ms. It stays 0 until onVideoPrepared runs.
   */
  private long videoDuration = 0;
  private boolean restoreState = false;

  /**
   * startTime and endTime are absolute positions in the video: a seek-bar thumb value plus
   * scrollOffsetMs.
   */
  private long startTime;
  private long endTime;
  private long seekPosition = 0;
  /**
   * Milliseconds of video the thumbnail strip is scrolled past its leftmost position. It is added
   * to the window-relative thumb values.
   */
  private long scrollOffsetMs = 0;
  private Handler handler = new Handler();

  /**
   * Pixels of the visible strip per millisecond of the selection window, set in setupRangeSeekBar.
   */
  private float pixelsPerMs;
  /**
   * Milliseconds of video per pixel of the full, scrollable strip. Scroll distances are multiplied
   * by it to get scrollOffsetMs.
   */
  private float durationPerPixel;
  private Uri videoUri;
  private boolean isScrolling;

  private OnTrimVideoListener trimListener;
  private String trimmedVideoPath;

  /**
   * Minimum change in pixel scroll offset that onScrolled acts on.
   */
  private int scrollThreshold;
  private int lastScrollOffset;
  private boolean scrollBeyondThreshold;
  /**
   * -1 makes the position indicator start at the left thumb. Any other value is the last animated
   * x, so a resumed animation continues from where it stopped.
   */
  private int animationStartX = -1;
  private MediaMetadataRetriever frameRetriever = new MediaMetadataRetriever();
  private VideoEditorListener editorListener;
  /**
   * Time in ms of the next preview frame. frameFetchTask multiplies it by 1000 because
   * getFrameAtTime takes microseconds.
   */
  private long frameTimeMs = 0;
  /**
   * A single thread runs every frameRetriever call one after another, so preview decodes never
   * overlap.
   */
  private ExecutorService frameExecutor = Executors.newSingleThreadExecutor();

  public VideoTrimmerView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public VideoTrimmerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initView(Context context) {
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.video_trimmer_view, this, true);
    coverView = (ImageView) findViewById(R.id.coverView);
    surfaceLayout = (RelativeLayout) findViewById(R.id.layout_surface_view);
    videoView = (PLVideoTextureView) findViewById(R.id.video_loader);
    playIcon = (ImageView) findViewById(R.id.icon_video_play);
    seekBarLayout = (LinearLayout) findViewById(R.id.seekBarLayout);
    titleView = (TextView) findViewById(R.id.video_title);
    positionIcon = (ImageView) findViewById(R.id.positionIcon);
    tipView = (TextView) findViewById(R.id.tip);
    framesRecycler = (RecyclerView) findViewById(R.id.video_frames_recyclerView);
    // The strip scrolls horizontally. getScrollOffset casts this layout manager back to
    // LinearLayoutManager.
    framesRecycler.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
    frameAdapter = new VideoTrimmerAdapter(this.context);
    framesRecycler.setAdapter(frameAdapter);
    framesRecycler.addOnScrollListener(scrollListener);
    setupListeners();
    videoView.setCoverView(coverView);
  }

  /**
   * Runs from onVideoPrepared, and the null guard makes it act only once even if the player
   * reports prepared again. Example for a 150000 ms video: thumbnailCount = (int)(150000 / 60000 *
   * 10) = 25, framesWidth = timelineWidth / 10 * 25, and endTime = 60000. A video of 60 s or less
   * gets 10 thumbnails, the strip width, and a window covering the whole video.
   */
  private void setupRangeSeekBar() {
    if (rangeSeekBar != null) return;//如果范围搜索不为空 则返回 不执行下面代码
    startTime = 0;
    int framesWidth;
    if (videoDuration <= 60000) {
      thumbnailCount = 10;
      framesWidth = timelineWidth;
      endTime = videoDuration;
    } else {
      thumbnailCount = (int) (videoDuration * 1.0f / (60 * 1000) * 10);
      // Integer division by 10 happens first, so each thumbnail is timelineWidth / 10 pixels wide,
      // rounded down.
      framesWidth = timelineWidth / 10 * thumbnailCount;
      endTime = 60000;
    }
    framesRecycler.addItemDecoration(new SpacesItemDecoration2(TrimVideoUtils.RECYCLER_PADDING, thumbnailCount));

    rangeSeekBar = new RangeSeekBarView(context, startTime, endTime);
    rangeSeekBar.setSelectedMinValue(startTime);//选择的最小值
    rangeSeekBar.setSelectedMaxValue(endTime);//选择的最大值
    rangeSeekBar.a(startTime, endTime);//设置范围
    rangeSeekBar.setMinShootTime(5000);//设置最小时长
    rangeSeekBar.setNotifyWhileDragging(true);//设置拖动时是否回调
    rangeSeekBar.setOnRangeSeekBarChangeListener(seekBarListener);
    seekBarLayout.addView(rangeSeekBar);//添加到 seekbarlayout

    // For the 150000 ms example, 150000 ms spread over 2.5 strip widths gives 60000 /
    // timelineWidth ms per pixel. This is the same scale as the 60 s window, so scrolling one
    // pixel moves the window as much as one pixel of thumb movement.
    durationPerPixel = videoDuration * 1.0f / framesWidth * 1.0f;
    // With a full 60000 ms window and a 600 px strip, this is 0.01 px per ms.
    pixelsPerMs = timelineWidth * 1.0f / (endTime - startTime);
  }

  public void setVideoTitle(String title) {
    titleView.setText(title);
  }

  /**
   * Sets the retriever source on the calling thread before preview frames can be fetched. The
   * player options and info listener are set before setVideoURI so they apply to this load.
   */
  public void setVideoUri(Uri uri) {
    videoUri = uri;
    frameRetriever.setDataSource(context, uri);
    AVOptions options = new AVOptions();
    options.setInteger("timeout", 10 * 1000);
    options.setInteger("live-streaming", 0);
    options.setInteger("mediacodec", 0);
    options.setInteger("accurate-seek", 1);
    options.setInteger("prefer-format", 2);
    options.setInteger("start-position", 0);
    videoView.setAVOptions(options);
    videoView.setOnInfoListener(infoListener);
    videoView.setVideoURI(uri);
  }

  /**
   * Logs player info codes. Only code 802 changes anything: it swaps in an option set with
   * mediacodec set to 1 and without accurate-seek.
   */
  private PLOnInfoListener infoListener = new PLOnInfoListener() {
    @Override
    public void onInfo(int cause, int value) {
      Log.i(TAG, "OnInfo, what = " + cause + ", extra = " + value);
      switch (cause) {
        case 701:
          break;
        case 702:
          break;
        case 3:
          Log.i(TAG, "First video render time: " + value + "ms");
          break;
        case 10002:
          Log.i(TAG, "First audio render time: " + value + "ms");
          break;
        case 10004:
          Log.i(TAG, "video frame rendering, ts = " + value);
          break;
        case 10005:
          Log.i(TAG, "audio frame rendering, ts = " + value);
          break;
        case 10003:
          Log.i(TAG, "Gop Time: " + value);
          break;
        case 802:
          Log.i(TAG, "Hardware decoding failure, switching software decoding!");
          AVOptions options = new AVOptions();
          options.setInteger("timeout", 10 * 1000);
          options.setInteger("live-streaming", 0);
          options.setInteger("mediacodec", 1);
          options.setInteger("prefer-format", 2);
          options.setInteger("start-position", 0);
          videoView.setAVOptions(options);
          break;
        case 340:
          Log.i(TAG, videoView.getMetadata().toString());
          break;
        case 10001:
          Log.i(TAG, "Rotation changed: " + value);
          break;
        case 200:
          Log.i(TAG, "Connected !");
          break;
        default:
          break;
      }
    }
  };

  /**
   * Thumb values come relative to the visible window, so scrollOffsetMs is added. Example: with
   * the strip scrolled 30000 ms and the left thumb at 5000, startTime becomes 35000. DOWN pauses
   * playback and shows the cover. MOVE previews the frame under the dragged thumb. UP hides the
   * cover and replays from the new start.
   */
  private final RangeSeekBarView.a seekBarListener = new RangeSeekBarView.a() {
    @Override
    public void a(RangeSeekBarView seekBarView, long leftThumb, long rightThumb, int action,
        boolean isMin, RangeSeekBarView.b pressedThumb) {

      startTime = leftThumb + scrollOffsetMs;
      seekPosition = startTime;
      endTime = rightThumb + scrollOffsetMs;

      switch (action) {
        case MotionEvent.ACTION_DOWN:
          isScrolling = false;
          pausePlayback();
          animationStartX = -1;
          coverView.setVisibility(VISIBLE);
          frameExecutor.execute(frameFetchTask);
          break;
        case MotionEvent.ACTION_MOVE:
          isScrolling = true;
          frameTimeMs = pressedThumb == RangeSeekBarView.b.MIN ? startTime : endTime;
          frameExecutor.execute(frameFetchTask);
          // The position icon follows the left thumb while dragging, except when the window starts
          // at 0.
          if (seekPosition > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
            params.leftMargin = (int) rangeSeekBar.getmLeftThumbX();
            positionIcon.setLayoutParams(params);
          }
          break;
        case MotionEvent.ACTION_UP:
          isScrolling = false;
          frameTimeMs = startTime;
          playFromStart();
          coverView.setVisibility(GONE);
          break;
      }
      // The absolute range is handed back to the seek bar after every event. The tip then shows
      // the window length in whole seconds from CommonUtils.getSeconds.
      rangeSeekBar.a(startTime , endTime );
      tipView.setTextColor(getResources().getColor(R.color.color_1E91FF));
      int selIntervlTime = Integer.valueOf(CommonUtils.getSeconds(endTime - startTime));
      tipView.setText("已选取" + selIntervlTime + "s");
    }
  };

  /**
   * Converts horizontal scrolling of the thumbnail strip into a time shift of the selected window.
   */
  private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      isScrolling = false;
      int scrollOffset = getScrollOffset();
      // lastScrollOffset is updated only past the threshold, so small scroll steps add up until
      // together they exceed it.
      if (Math.abs(lastScrollOffset - scrollOffset) < scrollThreshold) {
        scrollBeyondThreshold = false;
        return;
      }
      scrollBeyondThreshold = true;

      // At the leftmost position the offset equals minus the strip padding, so only the offset
      // resets to 0; startTime and endTime keep their last values.
      if (scrollOffset == -TrimVideoUtils.RECYCLER_PADDING) {
        scrollOffsetMs = 0;
      } else {
        isScrolling = true;
        // Example: padding P, scrollOffset 500 - P and 60 ms per pixel give 500 * 60 = 30000 ms.
        scrollOffsetMs = (long) ((scrollOffset + TrimVideoUtils.RECYCLER_PADDING) * durationPerPixel);

        startTime = rangeSeekBar.getSelectedMinValue() + scrollOffsetMs;
        endTime = rangeSeekBar.getSelectedMaxValue() + scrollOffsetMs;
        seekPosition = startTime;

        // Playback and the indicator stop while scrolling; the indicator restarts from the left
        // thumb later.
        if (videoView.isPlaying()) {
          videoView.pause();
          stopIndicatorAnimation();
          animationStartX = -1;
          setPlayPauseViewIcon(false);
        }

        frameExecutor.execute(frameFetchTask);
        positionIcon.setVisibility(GONE);
        frameTimeMs = startTime;
        rangeSeekBar.a(startTime , endTime );
        rangeSeekBar.invalidate();
      }
      lastScrollOffset = scrollOffset;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      Log.e("soar", "newState ------------= " + newState);
      // IDLE replays the shifted window from startTime. DRAGGING and SETTLING show the cover and
      // pause only on the first such state, while the cover is still hidden.
      switch (newState) {
        case RecyclerView.SCROLL_STATE_IDLE:
          coverView.setVisibility(GONE);
          playFromStart();
          break;
        case RecyclerView.SCROLL_STATE_DRAGGING:
          if (coverView.getVisibility() == GONE) {
            coverView.setVisibility(VISIBLE);
            if (videoView.isPlaying()) {
              pausePlayback();
            }
          }
          break;
        case RecyclerView.SCROLL_STATE_SETTLING:
          if (coverView.getVisibility() == GONE) {
            coverView.setVisibility(VISIBLE);
            if (videoView.isPlaying()) {
              pausePlayback();
            }
          }
          break;
      }
    }
  };


  /**
   * 加载缩略图
   *
   * @param context context
   * @param videoUri video uri
   * @param numThumbnails number of thumbs to extract
   * @param startSeconds start time, in milliseconds
   * @param endSeconds end time, in milliseconds
   */
  private void extractFrames(
      final Context context,
      final Uri videoUri,
      final int numThumbnails,
      final long startSeconds,
      final long endSeconds
  ) {
    // Thumbnails spread from startSeconds to endSeconds. Each non-null bitmap is added to the
    // adapter through UiThreadExecutor, and null results are skipped.
    TrimVideoUtils.extractThumbnails(context, videoUri, numThumbnails, startSeconds, endSeconds, new SingleCallback<Bitmap, Integer>() {
      @Override
      public void onSingleCallback(final Bitmap thumbnail, Integer index) {
        if (thumbnail != null) {
          UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
              frameAdapter.a(thumbnail);
            }
          }, 0);
        }
      }
    });
  }

  /**
   * setOnTrimVideoListener must have been called before the back button is pressed.
   */
  private void cancelTrim() {
    trimListener.onCancel();
  }

  /**
   * Both branches seek to seekPosition; the restore branch also clears the flag. Thumbnails are
   * extracted only while the adapter is empty, across the whole video, in the count
   * setupRangeSeekBar chose.
   */
  private void onVideoPrepared() {
    videoDuration = videoView.getDuration();
    if (!getRestoreState()) {
      seekToPosition(seekPosition);
    } else {
      setRestoreState(false);
      seekToPosition(seekPosition);
    }
    setupRangeSeekBar();

    //加载缩略图
    if (frameAdapter.getItemCount() == 0) {
      extractFrames(context, videoUri, thumbnailCount, 0, videoDuration);
    }
  }

  /**
   * 继续播放
   */
  private void resumePlayback() {
    // Continues from the player's current position. animationStartX is not reset, so the indicator
    // resumes from its last x.
    seekPosition = videoView.getCurrentPosition();
    videoView.start();
    startProgressUpdate();
    setPlayPauseViewIcon(videoView.isPlaying());
  }

  /**
   * 从头开始播放
   */
  private void playFromStart() {
    // The seek is posted 50 ms later while start runs at once. Resetting animationStartX makes the
    // indicator restart at the left thumb.
    seekPosition = startTime;
    seekToPosition(startTime);
    videoView.start();
    animationStartX = -1;
    startProgressUpdate();
    setPlayPauseViewIcon(videoView.isPlaying());
  }

  /**
   * 暂停
   */
  public void pausePlayback() {
    // Saves the position so a later resume knows where playback stopped, then stops both the
    // indicator and the loop check.
    seekPosition = videoView.getCurrentPosition();
    videoView.pause();
    stopIndicatorAnimation();
    setPlayPauseViewIcon(videoView.isPlaying());
  }

  public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
    trimListener = onTrimVideoListener;
  }

  public void setVideoEditorLisentor(VideoEditorListener videoEditorLisentor) {
    editorListener = videoEditorLisentor;
  }

  private void setupListeners() {
    findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        cancelTrim();
      }
    });

    findViewById(R.id.save_button).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        saveCoverFrame();
      }
    });

    // Preparation triggers setup, then looped playback of the initial window.
    videoView.setOnPreparedListener(new PLOnPreparedListener() {
      @Override
      public void onPrepared(int i) {
        onVideoPrepared();
        playFromStart();
      }
    });

    // Tapping the video only pauses; resuming goes through the play icon, which is shown only
    // while paused.
    surfaceLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (videoView.isPlaying()) {
          pausePlayback();
        }
      }
    });
    playIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        resumePlayback();
      }
    });
  }

  /**
   * The PNG is named with the current time in ms so each save gets a new file. The parent
   * directory and an empty file are created only when the directory is missing. A failure there is
   * printed and the FFmpeg run still starts.
   */
  private void saveCoverFrame() {
    File saveFile = new File(StorageUtils.getDirPath(".image") + File.separator +
        "thumd" + System.currentTimeMillis() + ".png");
    try {
      if (!saveFile.getParentFile().exists()) {
        saveFile.getParentFile().mkdirs();
        saveFile.createNewFile();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    trimVideo(CommonUtils.getSeconds(startTime), videoUri.getPath(), saveFile.getPath());
  }

  /**
   * Resolved lazily and cached after the first non-null result. It returns null while the external
   * cache directory is unavailable.
   */
  private String getTrimmedVideoPath() {
    if (trimmedVideoPath == null) {
      File folder = context.getExternalCacheDir();
      if (folder != null) {
        trimmedVideoPath = folder.getAbsolutePath();
      }
    }
    return trimmedVideoPath;
  }

  private void seekToPosition(final long position) {
    // The seek runs 50 ms later under the task id "seekto", not in the caller's stack.
    UiThreadExecutor.runTask("seekto", new Runnable() {
      @Override
      public void run() {
        videoView.seekTo(position);
      }
    }, 50);
  }

  private boolean getRestoreState() {
    return restoreState;
  }

  public void setRestoreState(boolean state) {
    restoreState = state;
  }

  private void setPlayPauseViewIcon(boolean isPlaying) {
    playIcon.setVisibility(isPlaying ? GONE : VISIBLE);
  }

  /**
   * Relies on all thumbnail items having the same width. Example: first visible item 2, width 100,
   * left -30 gives 2 * 100 + 30 = 230 px. With the first item inset by the padding, the result is
   * minus the padding, which onScrolled treats as the leftmost position.
   */
  private int getScrollOffset() {
    LinearLayoutManager layoutManager = (LinearLayoutManager) framesRecycler.getLayoutManager();
    int leftmostPosition = layoutManager.findFirstVisibleItemPosition();
    View leftmostChild = layoutManager.findViewByPosition(leftmostPosition);
    int offset = leftmostPosition * leftmostChild.getWidth() - leftmostChild.getLeft();
    return offset;
  }

  /**
   * Stopping first leaves exactly one animator and one progressTask loop after each start.
   */
  private void startProgressUpdate() {
    stopIndicatorAnimation();
    startIndicatorAnimation();
    handler.post(progressTask);
  }

  /**
   * Moves the icon's leftMargin linearly from the left thumb, or the saved x, to the right thumb
   * over endTime - startTime ms, so it crosses the window at playback speed. Each frame stores its
   * x in animationStartX for a later resume.
   */
  private void startIndicatorAnimation() {
    if (positionIcon.getVisibility() == GONE) {
      positionIcon.setVisibility(VISIBLE);
    }
    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
    int startPosition = (int) rangeSeekBar.getmLeftThumbX();
    int endPosition = (int) rangeSeekBar.getmRightThumbX();
    startPosition = (animationStartX != -1) ? animationStartX : startPosition;
    long duration = endTime - startTime;

    indicatorAnimator = ValueAnimator.ofInt(startPosition, endPosition).setDuration(duration);
    indicatorAnimator.setInterpolator(new LinearInterpolator());
    indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        params.leftMargin = (Integer) animation.getAnimatedValue();
        animationStartX = (Integer) animation.getAnimatedValue();
        positionIcon.setLayoutParams(params);
      }
    });
    indicatorAnimator.start();
  }

  /**
   * progressTask is removed only while the animator is still running. Once the animation has
   * ended, the progress loop keeps going until it restarts playback.
   */
  private void stopIndicatorAnimation() {
    positionIcon.clearAnimation();
    if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
      handler.removeCallbacks(progressTask);
      indicatorAnimator.cancel();
    }
  }

  /**
   * Polls once a frame (re-posting with no delay would keep the main thread busy). Once playback
   * reaches endTime it restarts at startTime, so the selection plays in a loop.
   */
  private void updateProgress() {
    if (videoView.getCurrentPosition() >= endTime) {
      playFromStart();
    } else {
      handler.postDelayed(progressTask, 16);
    }
  }

  /**
   * One shared instance, so handler.removeCallbacks can find and cancel it.
   */
  private Runnable progressTask = new Runnable() {
    @Override
    public void run() {
      updateProgress();
    }
  };

  private Runnable frameFetchTask = new Runnable() {
    @Override
    public void run() {
      // OPTION_CLOSEST_SYNC returns the nearest sync frame, so the preview can differ a little
      // from frameTimeMs. The context must be an Activity for the cast below.
      final Bitmap frame = frameRetriever.getFrameAtTime(frameTimeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
      ((Activity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (frame != null && coverView != null) {
            coverView.setImageBitmap(frame);
          }
        }
      });
    }
  };

  /**
   * Cancels tasks queued under the empty id in both executors and stops the player. After
   * shutdownNow, any frame fetch passed to frameExecutor throws RejectedExecutionException.
   */
  public void release() {
    BackgroundExecutor.cancelAll("", true);
    UiThreadExecutor.cancelAll("");
    videoView.stopPlayback();
    frameExecutor.shutdownNow();
  }


  /**
   * 截取视频帧作为封面
   *
   * @param position 位置
   * @param source 资源
   */
  private void trimVideo(int position, final String source, final String outpath) {
    //ffmpeg -ss 2 -i lexus.mp4 -f image2 -y -vframes 1 img2.jpeg
    String arg = "-ss," + position + ",-i," + source + ",-f,image2,-y,-vframes,1," + outpath;
    // The argument list is comma-joined and then split, so each comma-separated piece becomes one
    // FFmpeg argument. -ss before -i seeks the input by whole seconds, and -y lets FFmpeg
    // overwrite the empty file saveCoverFrame may have created.
    String[] cmds = arg.split(",");
    try {
      FFmpeg.getInstance(getContext()).execute(cmds, new ExecuteBinaryResponseHandler() {
        @Override
        public void onSuccess(String s) {
          if (editorListener != null) {
            // Videos up to 60 s count as trimmed only when the window differs from the full video.
            // Example: 40000 ms with 0..40000 gives false, 5000..40000 gives true. Longer videos
            // always count, since the window is at most 60 s.
            boolean isTrim = videoDuration <= 60000 ? startTime != 0 || endTime != videoDuration : true;
            editorListener.onVideoEdited(source, startTime, endTime, outpath, isTrim);
          }
        }

        @Override
        public void onFailure(String s) {
          super.onFailure(s);
        }

        @Override
        public void onFinish() {
        }
      });
    } catch (FFmpegCommandAlreadyRunningException e) {
      // If another FFmpeg command is still running, the exception is printed and no listener is
      // called.
      e.printStackTrace();
    }
  }
}
