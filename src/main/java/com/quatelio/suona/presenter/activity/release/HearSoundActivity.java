/*
 * Listens through the microphone and turns an ACRCloud match into film details on the release
 * post, or lets the user pick the film from a search instead. startRecognizing gets the record
 * permission, then starts the manager and a one-second ticker. Results arrive through
 * onResultEvent and are applied on the UI thread only while recognizing is true.
 * cancelRecognizing, pauseRecognizing and onDestroy clear that flag and the ticker, so a late
 * result or tick does nothing. Either route ends by starting ReleaseActivity with the filled post.
 */
package com.quatelio.suona.presenter.activity.release;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.google.gson.Gson;
import com.quatelio.suona.acrCloud.AcrCloudManager;
import com.quatelio.suona.acrCloud.ResultEvent;
import com.quatelio.suona.acrCloud.ResultListener;
import com.quatelio.suona.model.netbean.SearchVideo;
import com.quatelio.suona.model.other.ACRResult;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.release.HearSoundView;

import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.ParamsBuilder;
import unnamed.PermissionRequester;

/**
 * Names the film playing nearby by its sound (ACRCloud through AcrCloudManager), or by the search
 * the view offers. A match fills the post and goes on to the release page.
 */
@Route(path = "/activity/HearSoundActivity")
public class HearSoundActivity extends BasePresentActivity<HearSoundView> implements ResultListener {

    public static void start(ReleasePost post) {
        navigate("/activity/HearSoundActivity", ParamsBuilder.create().put("releasePost", post).getParams());
    }

    /**
     * Arrives as the releasePost extra, or starts empty; a match or a search only fills its film
     * fields before it is passed on.
     */
    private ReleasePost releasePost;
    private AcrCloudManager acrCloudManager;
    /**
     * Set once a recognised result has been applied; never cleared in this class.
     */
    private boolean matched;
    /** True from startRecognizing until a result, a pause or a cancel. */
    private boolean recognizing;
    /**
     * Taken from elapsedRealtime, so the count is unaffected by changes to the wall clock.
     */
    private long startTime;
    /**
     * Made on the main thread, so the ticker runs there alongside the view.
     */
    private final Handler handler = new Handler();
    /**
     * Ticks once a second while listening; the view shows the seconds left of its 15-second window
     * and gives up (state 3) when they run out.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (!recognizing) {
                return;
            }
            // Whole seconds since startTime, rounded down: 3.4 s gives 3.
            long elapsed = (SystemClock.elapsedRealtime() - startTime) / 1000;
            viewDelegate.onCountdownTick(elapsed, String.valueOf(elapsed));
            // Checked again because the tick may have ended the listening; without this check the
            // ticker would post itself once more.
            if (recognizing) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public Class<HearSoundView> getViewClass() {
        return HearSoundView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        releasePost = (ReleasePost) getIntent().getSerializableExtra("releasePost");
        if (releasePost == null) {
            releasePost = new ReleasePost();
        }
        acrCloudManager = new AcrCloudManager();
        // The manager gets only the application context; the listener added next is removed in
        // onDestroy.
        acrCloudManager.init(getApplicationContext());
        acrCloudManager.addResultListener(this);
    }

    public boolean isMatched() {
        return matched;
    }

    public void startRecognizing() {
        // Runs once the permission is answered; a refusal sets the view to state 1 and leaves
        // recognizing false.
        new PermissionRequester(this).request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
            if (!granted) {
                viewDelegate.showTip("请允许录音权限后再识别");
                viewDelegate.updateRecognitionState(1);
                return;
            }
            recognizing = true;
            startTime = SystemClock.elapsedRealtime();
            acrCloudManager.start();
            // Removing first keeps a restart from running two tickers at once.
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
            EventTracker.getInstance().trackStartRecognize();
        });
    }

    /** Stops listening and drops the recording (the user paused). */
    public void cancelRecognizing() {
        recognizing = false;
        handler.removeCallbacks(countdownTask);
        acrCloudManager.cancel();
    }

    /** Stops listening after a match or at the end of the window; a late result is ignored. */
    public void pauseRecognizing() {
        recognizing = false;
        handler.removeCallbacks(countdownTask);
        acrCloudManager.stop();
    }

    public void searchProject(String key) {
        ApiRequests.searchVideos(this, key);
    }

    /** A row of the search names the film, as a recognised sound does. */
    public void chooseVideo(SearchVideo video) {
        // Stops any listening first, so a result arriving now is dropped by onRecognized's guard.
        cancelRecognizing();
        releasePost.filmInfo.id = video.id;
        releasePost.filmInfo.name = video.name;
        // Unlike a match, this leaves isHear and the recognition time points on the post as they
        // were.
        ReleaseActivity.start(releasePost);
    }

    @Override
    public void onResultEvent(ResultEvent event) {
        // Handled on the UI thread, where the view and the recognizing flag are used.
        runOnUiThread(() -> onRecognized(event.getResult()));
    }

    /**
     * A result with a custom file names the film (audio_id, title) and the time point in it; any
     * other result ends the listening as not recognised.
     */
    private void onRecognized(String json) {
        // Drops results after a pause, a cancel or destroy, and while the page is closing.
        if (!recognizing || isFinishing()) {
            return;
        }
        ACRResult result = null;
        try {
            // Malformed JSON is logged and treated like no match.
            result = new Gson().fromJson(json, ACRResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ACRResult.Video video = null;
        // Only status code 0 with at least one custom file counts, and only the first file is
        // used.
        if (result != null && result.status != null && result.status.code == 0 && result.metadata != null
                && result.metadata.custom_files != null && !result.metadata.custom_files.isEmpty()) {
            video = result.metadata.custom_files.get(0);
        }
        // A file without an audio_id is also a miss, shown as state 3.
        if (video == null || TextUtils.isEmpty(video.audio_id)) {
            viewDelegate.updateRecognitionState(3);
            return;
        }
        matched = true;
        viewDelegate.updateRecognitionState(2);
        viewDelegate.setProgress(100, true);
        releasePost.filmInfo.id = video.audio_id;
        releasePost.filmInfo.name = video.title;
        // Missing offsets are stored as empty strings, never null.
        releasePost.fnRecognizeTimepoint = video.play_offset_ms == null ? "" : video.play_offset_ms;
        releasePost.fnRecognizeStartAt = video.db_begin_time_offset_ms == null ? "" : video.db_begin_time_offset_ms;
        releasePost.fnRecognizeEndAt = video.db_end_time_offset_ms == null ? "" : video.db_end_time_offset_ms;
        releasePost.isHear = true;
        EventTracker.getInstance().trackEndRecognize(true, "", video.title, 0, video.score);
        ReleaseActivity.start(releasePost);
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof SearchVideo) {
            // Search answers go to the view's result list.
            viewDelegate.onBeanReceived(bean);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so whether the page closes is up to the view.
        viewDelegate.handleBack();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag first makes any result already posted to the UI thread return early.
        recognizing = false;
        handler.removeCallbacks(countdownTask);
        acrCloudManager.removeResultListener(this);
        acrCloudManager.release();
        super.onDestroy();
    }
}
