/*
 * Drives a screen that listens to a playing video's sound to recognise it, with a typed search as
 * an alternative. A tap on the central image switches between startRecognition and
 * updateRecognitionState(1), and each state change tells the hosting HearSoundActivity to start,
 * cancel or pause recognizing. The public methods onCountdownTick, setProgress and
 * updateRecognitionState are how progress and outcomes reach the screen from outside. Typed search
 * text is debounced and passed to the activity's searchProject. The SearchVideo result returns
 * through onBeanReceived and fills the list, and tapping a row hands that entry to chooseVideo.
 */
package com.quatelio.suona.view.release;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.SearchVideoAdapter;
import com.quatelio.suona.model.netbean.SearchVideo;
import com.quatelio.suona.presenter.activity.release.HearSoundActivity;
import com.quatelio.suona.presenter.activity.usercenter.FeedBackActivity;
import com.quatelio.suona.view.weidget.RoundProgressBar;
import com.quatelio.suona.view.weidget.ripplesound.RippleAnimationView;

import java.util.ArrayList;

import unnamed.FragmentArgs;
import unnamed.KeyboardUtil;
import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.EventTracker;
import unnamed.PageType;

public class HearSoundView extends BaseToolbarView {
    @BindView(R.id.imageview)
    ImageView imageview;
    @BindView(R.id.layout_RippleAnimation)
    RippleAnimationView layoutRippleAnimation;
    @BindView(R.id.record_time)
    TextView recordTime;
    @BindView(R.id.click_tip)
    TextView clickTip;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.bar)
    RelativeLayout bar;
    @BindView(R.id.search_list)
    RecyclerView searchList;
    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.clear_content)
    ImageView clearContent;

    @BindView(R.id.pause_view)
    ImageView pauseView;
    @BindView(R.id.progressbar)
    RoundProgressBar progressbar;
    @BindView(R.id.first_tip)
    TextView firstTip;
    /**
     * Second value taken from the first countdown tick, then moved forward only by jumps of more
     * than two; see onCountdownTick.
     */
    private int lastSecond = 0;

    /**
     * Frame animation started by startRecognition and kept so updateRecognitionState can stop it;
     * null until the first start.
     */
    private AnimationDrawable animation;
    private SearchVideoAdapter searchAdapter;

    /**
     * Latest search result; row clicks index into its data list, so it has to stay in step with
     * what the adapter shows.
     */
    private SearchVideo searchVideo = new SearchVideo();

    private Handler handler = new Handler();
    /**
     * Runs the search for the trimmed text; an empty or blank query clears the list instead of
     * calling the activity.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String key = editSearch.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                searchAdapter.replaceData(new ArrayList<>());
            } else {
                ((HearSoundActivity) getActivity2()).searchProject(key);
            }
        }
    };

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs options) {
        super.initView(inflater, options);
        refreshStatusBarNoToolbar();
        getToolbar().setBarVisible(true);
        getToolbar().setBackgroundResource(R.color.color_22262D);

        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // A tap while the ripple runs pauses listening (state 1). When idle, the tap
                // restarts recognition unless the activity already reports a match, in which case
                // it is ignored.
                if (layoutRippleAnimation.isRunning()) {
                    updateRecognitionState(1);
                } else if (((HearSoundActivity) getActivity2()).isMatched()) {
                    return;
                } else {
                    startRecognition();
                }
            }
        });
        editSearch.setFocusable(true);
        searchList.setFocusable(false);
        editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The result list is visible only while the search box holds focus.
                if (hasFocus) {
                    if (searchList.getVisibility() == View.GONE) {
                        searchList.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (searchList.getVisibility() == View.VISIBLE) {
                        searchList.setVisibility(View.GONE);
                    }
                }
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchRunnable != null) {
                    // Each edit cancels the pending search and reschedules it 800 ms later, so
                    // typing "abc" quickly fires one search for "abc" after input stops.
                    handler.removeCallbacks(searchRunnable);
                }
                handler.postDelayed(searchRunnable, 800);
            }
        });
        ClickUtils.setOnClick(clearContent, this::clearSearchText);
        ClickUtils.setOnClick(cancel, this::onBackClicked);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity2());
        searchAdapter = new SearchVideoAdapter();
        searchList.setLayoutManager(layoutManager);
        searchAdapter.bindToRecyclerView(searchList);
        // The clicked position is looked up in searchVideo.data, the list most recently given to
        // the adapter by onBeanReceived.
        searchAdapter.setOnItemClickListener((adapter, view, position) ->
                ((HearSoundActivity) getActivity2()).chooseVideo(searchVideo.data.get(position)));
        // Inflated without a parent and shown when the list is empty; its tip_tem child opens the
        // feedback page tagged with the HEARSOUND page type.
        View emptyView = LayoutInflater.from(getActivity2()).inflate(R.layout.include_rv_search_empty, null, false);
        searchAdapter.setEmptyView(emptyView);

        emptyView.findViewById(R.id.tip_tem).setOnClickListener(HearSoundView::onReloadClicked);
    }

    @SensorsDataInstrumented
    private void clearSearchText(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Setting empty text fires the text watcher, so the scheduled search then empties the
        // result list.
        editSearch.setText("");
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        handleBack();
    }

    @SensorsDataInstrumented
    private static void onReloadClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        FeedBackActivity.start(PageType.HEARSOUND);
    }

    /**
     * Moves the screen into listening. It starts the ripple and the frame animation, hides the
     * search area, keyboard, pause icon and progress ring, then asks the activity to start
     * recognizing.
     */
    public void startRecognition() {

        layoutRippleAnimation.start();
        imageview.setImageResource(R.drawable.record_anim_frame);
        // The cast requires record_anim_frame to be an animation-list drawable; any other type
        // throws ClassCastException.
        animation = (AnimationDrawable) imageview.getDrawable();
        animation.start();
        searchLayout.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(getActivity2(), editSearch);
        title.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        progressbar.setVisibility(View.GONE);
        ((HearSoundActivity) getActivity2()).startRecognizing();

        firstTip.setText("识别你正在播放的影视剧");
        clickTip.setText("点击停止识别");

    }

    // 1 暂停识别，2 识别成功，3 识别超时
    public void updateRecognitionState(int state) {

        // Every state first stops both animations; a value other than 1, 2 or 3 does nothing more.
        if (animation != null) {
            animation.stop();
        }
        if (layoutRippleAnimation != null) {
            layoutRippleAnimation.stop();
        }

        // Any exception from the view or activity calls is printed and swallowed, so view changes
        // made before the failing call stay applied.
        try {
            switch (state) {
                // Pausing resets the ring to zero, shows the pause icon and cancels recognition in
                // the activity; the image goes back to the animation frames but is not restarted.
                case 1:
                    firstTip.setText("识别你正在播放的影视剧");
                    recordTime.setText("点击继续识别");
                    clickTip.setText("请确保手机靠近视频声音来源");
                    imageview.setImageResource(R.drawable.record_anim_frame);

                    title.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(getActivity2(), editSearch);
                    searchList.setVisibility(View.GONE);
                    pauseView.setVisibility(View.VISIBLE);
                    progressbar.setmCurrentAngle(0);
                    progressbar.setVisibility(View.GONE);
                    ((HearSoundActivity) getActivity2()).cancelRecognizing();
                    break;
                // Success shows the download icon and leaves the ring visible for setProgress to
                // fill; recognition is paused, not cancelled.
                case 2:
                    firstTip.setText("识别你正在播放的影视剧");
                    clickTip.setText("玩命下载中...");
                    imageview.setImageResource(R.mipmap.icon_download);

                    title.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(getActivity2(), editSearch);
                    searchList.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                    pauseView.setVisibility(View.GONE);
                    recordTime.setText("识别成功！  (ง •̀_•́)ง");
                    ((HearSoundActivity) getActivity2()).pauseRecognizing();
                    break;
                // Timeout also hides the title, resets the ring and pauses recognition. It then
                // records an unsuccessful end with empty strings and zero values.
                case 3:
                    firstTip.setText("识别你正在播放的影视剧");
                    recordTime.setText("点击重新识别视频");
                    clickTip.setText("倍速播放无法成功识别哦");
                    imageview.setImageResource(R.mipmap.icon__help);

                    title.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    pauseView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                    progressbar.setmCurrentAngle(0);
                    ((HearSoundActivity) getActivity2()).pauseRecognizing();
                    EventTracker.getInstance().trackEndRecognize(false, "", "", 0, 0);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored when istrue is false. Otherwise the ring is shown if hidden, and percent is passed
     * straight through as its current angle.
     */
    public void setProgress(float percent, boolean istrue) {
        if (!istrue) {
            return;
        }

        if (progressbar.getVisibility() == View.GONE) {
            progressbar.setVisibility(View.VISIBLE);
        }
        progressbar.setmCurrentAngle(percent);
    }

    /**
     * Shows the seconds left in a fixed 15-second window. A tick of "12" displays 3s, and a tick
     * of "15" or more gives zero or less and switches to the timeout state. countDownTime has to
     * be a decimal integer string, or Integer.valueOf throws NumberFormatException.
     */
    public void onCountdownTick(double d, String countDownTime) {

        int countDown = 15 - Integer.valueOf(countDownTime);

        if (recordTime != null) {
            recordTime.setText("正在识别视频 " +countDown+"s");
        }
        if (countDown <= 0) {
            updateRecognitionState(3);
        }

        // lastSecond takes the first tick seen while it is zero, then moves only on jumps over
        // two: starting from 4, a tick of 6 leaves it at 4 and a tick of 7 moves it to 7.
        if (lastSecond == 0) {
            lastSecond = Integer.valueOf(countDownTime);
        }
        int currentSecond = Integer.valueOf(countDownTime);
        if (currentSecond - lastSecond > 2) {
            lastSecond = currentSecond;
        }
    }

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);

        // Only SearchVideo beans are handled here; they replace both the stored result and the
        // list contents, and other bean types go only to the base class.
        if (bean instanceof SearchVideo) {
            searchVideo = (SearchVideo) bean;
            searchAdapter.replaceData(searchVideo.data);
        }
    }

    /**
     * Back first collapses an open search area, restoring the title and hiding the keyboard and
     * list; only when that area is already hidden does it finish the activity.
     */
    public void handleBack() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(getActivity2(), editSearch);
            searchList.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        } else {
            getActivity2().finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hear_sound;
    }
}
