/*
 * Drives the post-composing screen. It mirrors edits into the ReleasePost held by the hosting
 * ReleaseActivity and switches between a picture grid and a video preview. The activity fills the
 * grid through addMedia or addUploadData. For a video it calls showVideoGenerating and setProgress
 * while the video is produced, then showThumbTip to turn the overlay into a cover-change button.
 * Text changes and deletions are written straight into that shared ReleasePost, and several steps
 * ask the activity to recompute its submit state. Keyboard events cap the input's height, and
 * handleBack either leaves at once or offers to cache the post as a per-user draft.
 */
package com.quatelio.suona.view.release;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.luck.picture.lib.entity.LocalMedia;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.FilmInfo;
import com.quatelio.suona.model.netbean.SearchVideo;
import com.quatelio.suona.model.netbean.Topic;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.model.other.UploadData;
import com.quatelio.suona.player.FMVideoPlayer;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;
import com.quatelio.suona.presenter.activity.usercenter.SearchReleaseFilmActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.weidget.KeyboardLayout;
import com.quatelio.suona.view.weidget.SquareProcessView;
import com.quatelio.suona.view.weidget.addpic.AddPicView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActivityStack;
import unnamed.BaseToolbarView;
import unnamed.CacheManager;
import unnamed.ClickUtils;
import unnamed.CommonCallBack;
import unnamed.CommonUtils;
import unnamed.ConfirmListener;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.HighlightTextBuilder;
import unnamed.ImageLoader;
import unnamed.ImageType;
import unnamed.KeyboardUtil;
import unnamed.ParamsBuilder;
import unnamed.PageType;
import unnamed.UserSession;

/**
 * desc ${发布页视图层}
 */

public class ReleaseView extends BaseToolbarView {
    /**
     * Content input. Its max height doubles as a flag: Integer.MAX_VALUE means uncapped, and both
     * the touch listener and the keyboard listener read it.
     */
    @BindView(R.id.edit_release)
    EditText editRelease;
    @BindView(R.id.add_pic_view)
    AddPicView addPicView;
    /**
     * Root layout whose keyboard listener, set in initView, caps and uncaps the content input; it
     * is also registered for clicks through ClickUtils.bindClick.
     */
    @BindView(R.id.add_title)
    KeyboardLayout addTitle;
    @BindView(R.id.video)
    FMVideoPlayer fmVideoPlayer;
    @BindView(R.id.jinhao)
    ImageView jinhao;
    @BindView(R.id.topic_title)
    TextView topicTitle;
    @BindView(R.id.cancel)
    TextView cancel;
    /**
     * Publish button; its selected state is set only through showNetError.
     */
    @BindView(R.id.release)
    TextView release;
    @BindView(R.id.topic_tip)
    TextView topicTip;
    /**
     * Remaining-characters counter, managed by the text watcher against a 2000-character limit.
     */
    @BindView(R.id.text_count)
    TextView textCount;
    @BindView(R.id.sqareProcess)
    SquareProcessView sqareProcess;
    /**
     * Its visibility doubles as the "a video is attached" test in handleBack.
     */
    @BindView(R.id.video_parent)
    FrameLayout videoParent;
    /**
     * Overlay used in two shapes: full size with progress text in showVideoGenerating, and a small
     * padded cover-change button in showThumbTip.
     */
    @BindView(R.id.thumb_tip)
    TextView thumbTip;
    @BindView(R.id.film_name)
    TextView filmName;
    @BindView(R.id.choose_film)
    LinearLayout chooseFilm;
    @BindView(R.id.film_icon)
    ImageView filmIcon;
    @BindView(R.id.xinhao)
    TextView xinhao;
    @BindView(R.id.choose_arrow)
    ImageView chooseArrow;
    @BindView(R.id.delete_video)
    ImageView deleteVideo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_release;
    }

    /**
     * Every later cast of getActivity2() to ReleaseActivity assumes this view is hosted by that
     * activity.
     */
    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs bundle) {
        super.initView(inflater, bundle);
        refreshStatusBar();
        getToolbar().setBarVisible(true);
        getToolbar().setBackgroundColor(getColorById(R.color.white));
        ClickUtils.bindClick(this, addTitle);
        //电影

        ClickUtils.bindClick(this,chooseFilm);
        // Cancel shares the exit path of handleBack, including the keep-draft dialog.
        ClickUtils.setOnClick(cancel, v -> handleBack());
        ClickUtils.bindClick(this, release);
        // Clears the post's video flag, media list, local URL and gif thumb, stops playback,
        // brings the picture grid back and unselects the publish button.
        ClickUtils.setOnClick(deleteVideo, v -> {
            ((ReleaseActivity) getActivity2()).getReleasePost().isVideo = false;
            ((ReleaseActivity) getActivity2()).getReleasePost().datas.clear();
            ((ReleaseActivity) getActivity2()).getReleasePost().noteLocalUrls = "";
            ((ReleaseActivity) getActivity2()).getReleasePost().gifThumb = "";
            fmVideoPlayer.stopPlayback();
            deleteVideo.setVisibility(View.GONE);
            addPicView.setVisibility(View.VISIBLE);
            videoParent.setVisibility(View.GONE);
            showNetError(false);
        });
        addPicView.setCommonCallBack(new CommonCallBack() {
            @Override
            public void onCallBack(Object o) {
                // The grid holds the post's pictures in their order, so the removed cell's
                // position is its entry in datas, which the draft keeps.
                ((ReleaseActivity) getActivity2()).getReleasePost().datas.remove((int) o);
                ((ReleaseActivity) getActivity2()).updateSubmitState(false);
            }
        });

        //内容输入框
        editRelease.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, a cleared field too, is stored in the post, which the draft keeps.
                ((ReleaseActivity) getActivity2()).getReleasePost().releaseContent = s.toString();
                // Empty text leaves the counter as it was. It shows once fewer than 50 of 2000
                // characters remain, that is at 1951 or more. At 1980 characters it reads 还能输入20字,
                // at 2010 it reads 已经超出10字, and at 1950 or fewer it is hidden.
                if (!TextUtils.isEmpty(s.toString())){
                    if (2000-s.toString().length()<50){
                        textCount.setVisibility(View.VISIBLE);
                        if (2000-s.toString().length()<0){
                            textCount.setText("已经超出"+Math.abs(2000-s.toString().length())+"字");
                        }else {
                            textCount.setText("还能输入"+Math.abs(2000-s.toString().length())+"字");
                        }
                    }else {
                        textCount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Uncapped until the keyboard shows; a TextView's max height reads -1 until one is set.
        editRelease.setMaxHeight(Integer.MAX_VALUE);
        // While the height is capped, the field keeps the gesture from its parent so it can scroll
        // its own text, and ACTION_UP hands interception back. Returning false lets the EditText
        // still handle every touch.
        editRelease.setOnTouchListener((v, event) -> {
            if(editRelease.getMaxHeight()==Integer.MAX_VALUE){
                return false;
            }
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (MotionEvent.ACTION_UP == event.getAction()) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;

        });
        addTitle.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean shown, int oldHeight) {
                if (editRelease== null) {
                    return;
                }
                if (shown) {
                    // The cap is computed only while the field is uncapped, so repeated show
                    // events keep the first value. If each dp_44 resolves to 132 px and the status
                    // bar is 72 px, a 1920 px screen with the field's top at 300 and oldHeight 800
                    // gives 1920-300-800-132-72-132 = 484 px.
                    if (editRelease.getMaxHeight() == Integer.MAX_VALUE) {
                        int screenHeight = DensityUtil.getScreenHeight(getActivity2());
                        editRelease.setMaxHeight(screenHeight - editRelease.getTop() - oldHeight - getActivity2().getResources().getDimensionPixelSize(R.dimen.dp_44)
                                - DensityUtil.getStatusBarHeight(getActivity2()) - getActivity2().getResources().getDimensionPixelSize(R.dimen.dp_44));
                    }
                } else {
                    // Lifting the cap also makes the touch listener pass every event through
                    // again.
                    if (editRelease.getMaxHeight() != Integer.MAX_VALUE) {
                        editRelease.setMaxHeight(Integer.MAX_VALUE);
                    }
                }
            }
        });
        // Raises the keyboard 200 ms after setup, posted through the field's own message queue.
        editRelease.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(getActivity2(),editRelease);
            }
        },200);
    }

    /**
     * Null-guarded so progress updates that arrive after the views are unbound are dropped.
     */
    public void setProgress(int progress) {
        if (sqareProcess != null) {
            sqareProcess.setCurrentPogress(progress);
        }
    }

    public void showNetError(boolean isNetError) {
        release.setSelected(isNetError);
    }

    /**
     * Runs after generation finishes. It shrinks the overlay set up by showVideoGenerating to a
     * wrap-content button with 13 dp margins and 13/5 dp padding, starts the preview from path,
     * shows the delete icon and hides the progress square.
     */
    public void showThumbTip(String path, long durition, String thumbpath) {
        thumbTip.setText("更换封面");
        int tempLen = DensityUtil.dp2px(getActivity2(), 13);
        int tempLen_top = DensityUtil.dp2px(getActivity2(),5);
        thumbTip.setPadding(tempLen, tempLen_top, tempLen, tempLen_top);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbTip.getLayoutParams();
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.topMargin = tempLen;
        params.leftMargin = tempLen;
        thumbTip.setLayoutParams(params);
        thumbTip.setBackgroundResource(R.drawable.bg_setup_count);
        // The click opens EditThumdActivity with request code 2005, passing the video path,
        // duration and current cover path under the keys path, durition and thumdpath.
        thumbTip.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //发布页点击更换封面按钮
                BasePresentActivity.navigate(getActivity2(), "/activity/EditThumdActivity", 2005, new Map[]{
                        ParamsBuilder.create().put("path", path).put("durition", durition).put("thumdpath", thumbpath).getParams()
                });
            }
        });
        fmVideoPlayer.setRoundCoverVisible(true);
        fmVideoPlayer.setVideoPath(path);
        deleteVideo.setVisibility(View.VISIBLE);
        sqareProcess.setVisibility(View.GONE);
    }

    /**
     * Shared by the toolbar cancel button and back handling; it always finishes this activity and
     * any open SearchReleaseFilmActivity.
     */
    public void handleBack() {
        // Leaves without asking only when the grid holds at most one entry, the trimmed content is
        // empty and no video area is showing. Any picture, text or video leads to the
        // keep-or-discard dialog.
        if(getDataList().size() <= 1 && TextUtils.isEmpty(getContent()) && videoParent.getVisibility() != View.VISIBLE){
            // The cached draft is deleted only when the page was opened from HOME; other entry
            // points leave it in place.
            if (((ReleaseActivity)getActivity2()).getFromType() == PageType.HOME){
                CacheManager.getInstance().remove("release_content" + UserSession.getInstance().getUserId());
            }
            getActivity2().finish();
            ActivityStack.getInstance().finishActivity(SearchReleaseFilmActivity.class);
            return;
        }

        // The first listener keeps the post as a draft and the second discards it.
        DialogUtils.showDoubleConfirmDialogWithTitle(getActivity2(), "是否将本次编辑保留？", "", new ConfirmListener() {
            @Override
            public void onConfirm() {
                ReleasePost post =  ((ReleaseActivity) getActivity2()).getReleasePost();
                // The flag is set before caching, so the stored post under "release_content" plus
                // the user id carries isDraft = true.
                post.isDraft = true;
                CacheManager.getInstance().put("release_content" + UserSession.getInstance().getUserId(), post);
                ActivityStack.getInstance().finishActivity(SearchReleaseFilmActivity.class);
                //保存草稿
                EventTracker.getInstance().trackSaveDraft(post.isVideo?"视频笔记":"图片笔记");
                getActivity2().finish();
            }
        }, new ConfirmListener() {
            @Override
            public void onConfirm() {

                if (((ReleaseActivity)getActivity2()).getFromType() == PageType.HOME){
                    CacheManager.getInstance().remove("release_content" + UserSession.getInstance().getUserId());
                }
                getActivity2().finish();
                ActivityStack.getInstance().finishActivity(SearchReleaseFilmActivity.class);
            }
        }, "不保留", "保留");
    }


    /**
     * Decodes with default options, so the bitmap is full size. BitmapFactory.decodeFile returns
     * null for an unreadable file, which clears the cover image.
     */
    public void setCoverFromFile(String thumbnailPath) {
        //设置封面
        BitmapFactory.Options options = new BitmapFactory.Options();

        Bitmap thumdBitmap = BitmapFactory.decodeFile(thumbnailPath, options);
        fmVideoPlayer.getCoverView().setImageBitmap(thumdBitmap);
    }

    public String getContent() {
        if (editRelease == null) {
            return "";
        }
        return editRelease.getText().toString().trim().replace("<%@","").replace("@%>","");
    }

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
        if (bean instanceof SearchVideo){

        }
    }

    /**
     * 添加本地相册
     */
    public void addMedia(List<LocalMedia> data) {
        addPicView.setVisibility(View.VISIBLE);
        for (LocalMedia media : data) {
            // Width and height are passed as strings. The type code is "2" for paths ending in
            // lowercase ".gif" and "1" for anything else.
            addPicView.addData(new UploadData(media.getPath(), media.getWidth() + "", media.getHeight() + "",media.getPath().endsWith(".gif")?"2":"1"));
        }
        videoParent.setVisibility(View.GONE);
        ((ReleaseActivity) getActivity2()).updateSubmitState(false);

    }

    public List<UploadData> getDataList() {
        return addPicView.getDataList();
    }

    /**
     * Same grid filling as addMedia, but it neither touches the file type nor asks the activity to
     * update the submit state.
     */
    public void addUploadData(ArrayList<UploadData> data) {
        addPicView.setVisibility(View.VISIBLE);
        for (UploadData media : data) {
            addPicView.addData(media);
        }
        videoParent.setVisibility(View.GONE);
    }

    /**
     * Switches to the video area with the overlay covering the whole preview and the progress at
     * 0. The cover is decoded from releasePost.noteLocalUrls and the player is pointed at cutPath.
     */
    public void showVideoGenerating(String cutPath, ReleasePost releasePost) {
        addPicView.setVisibility(View.GONE);
        videoParent.setVisibility(View.VISIBLE);
        sqareProcess.setVisibility(View.VISIBLE);
        deleteVideo.setVisibility(View.GONE);
        fmVideoPlayer.setRoundCoverVisible(false);
        thumbTip.setBackgroundColor(getActivity2().getResources().getColor(R.color.color_A3000000));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbTip.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        thumbTip.setLayoutParams(params);
        thumbTip.setText("生成视频中...");
        setProgress(0);
        // An empty listener still makes the overlay clickable, so taps during generation are
        // consumed instead of reaching the player.
        thumbTip.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

            }
        });
        ImageView mThumbView = new ImageView(getActivity2());
        mThumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap thumdBitmap = BitmapFactory.decodeFile(releasePost.noteLocalUrls, options);
        // A duration that CommonUtils.getSeconds cannot handle only logs a stack trace; the cover
        // and video path are still set.
        try {
            fmVideoPlayer.setDecodeOption(CommonUtils.getSeconds(releasePost.fnCutDuration));
        }catch (Exception e){
            e.printStackTrace();
        }
        fmVideoPlayer.getCoverView().setImageBitmap(thumdBitmap);
        fmVideoPlayer.setVideoPath(cutPath);
        fmVideoPlayer.setRoundCoverVisible(false);
    }

    /**
     * Playback is stopped before the base class releases its views.
     */
    @Override
    public void releaseViews() {
        fmVideoPlayer.stopPlayback();
        super.releaseViews();
    }

    /**
     * A null topic is ignored. An empty id shows the placeholder 选择话题 with the hash icon and title
     * unselected.
     */
    public void setTopic(Topic topic) {
        if (topic != null){
            jinhao.setSelected(!TextUtils.isEmpty(topic.getId()));
            topicTitle.setSelected(!TextUtils.isEmpty(topic.getId()));
            topicTitle.setText(TextUtils.isEmpty(topic.getId()) ? "选择话题" : topic.getTitle());
        }
    }

    /**
     * Acts only for a film with a non-empty id, storing its name in the post and loading its icon.
     * updateSubmitState(false) runs even when the film is null or has no id.
     */
    public void setFilm(FilmInfo filmInfo) {
        if (filmInfo!=null&&!TextUtils.isEmpty(filmInfo.id)) {
            if (!TextUtils.isEmpty(filmInfo.id)) {
                // Cover values starting with "http" load as-is; anything else is expanded through
                // getQiNiuWholeAdress at LIST_SMALL_IMG size. Both are drawn with a corner radius
                // of 4.
                if(!TextUtils.isEmpty(filmInfo.coverUrl)&&filmInfo.coverUrl.startsWith("http")){
                    ImageLoader.getInstance().loadRoundImage(getActivity2(), filmInfo.coverUrl, filmIcon, 4);
                }else {
                    ImageLoader.getInstance().loadRoundImage(getActivity2(), FeimuApp.getInstance().getQiNiuWholeAdress(filmInfo.coverUrl, ImageType.LIST_SMALL_IMG), filmIcon, 4);
                }
            } else {
                filmIcon.setSelected(false);
            }
            ((ReleaseActivity)getActivity2()).getReleasePost().name = filmInfo.name;
            filmName.setSelected(!TextUtils.isEmpty(filmInfo.id));
            // The "<%@@%>" marker matches the pieces that getContent strips out of the text.
            filmName.setText(TextUtils.isEmpty(filmInfo.id) ? "添加影视剧" : HighlightTextBuilder.from((CharSequence) filmInfo.name).setMarker("<%@@%>").setHighlightColor(getActivity2().getResources().getColor(R.color.color_22262D)).setNormalColor(getActivity2().getResources().getColor(R.color.color_22262D)).build());
            xinhao.setVisibility(TextUtils.isEmpty(filmInfo.id) ? View.VISIBLE:View.GONE);
        }
        ((ReleaseActivity)getActivity2()).updateSubmitState(false);
    }

    /**
     * s must not be null, since its length places the cursor at the end. setText also fires the
     * watcher, which copies s into the post.
     */
    public void setContent(String s) {
        if(editRelease!=null){
            editRelease.setText(s);
           editRelease.setSelection(s.length());

        }
    }

    /**
     * Null-guarded for calls that arrive after unbinding.
     */
    public void hideChooseArrow() {
        if (chooseArrow != null){
            chooseArrow.setVisibility(View.GONE);
        }
    }



    /**
     * Same display rules as setTopic, taken from a raw id and title instead of a Topic.
     */
    public void setTopicInfo(String topicId,String title) {
        jinhao.setSelected(!TextUtils.isEmpty(topicId));
        topicTitle.setSelected(!TextUtils.isEmpty(topicId));
        topicTitle.setText(TextUtils.isEmpty(topicId) ? "选择话题" : title);
    }
    /**
     * Pauses the player, where releaseViews stops it, and hides the keyboard from the content
     * field.
     */
    public void releaseResources() {
        if (fmVideoPlayer!=null){
            fmVideoPlayer.pausePlayback();
        }
        KeyboardUtil.hideKeyboard(getActivity2(),editRelease);
    }
}
