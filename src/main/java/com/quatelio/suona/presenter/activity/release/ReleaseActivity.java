/*
 * Builds and submits a new post. onCreate shows the ReleasePost received through start (its media,
 * topic, film and text). onActivityResult then folds in results from the picture picker, the video
 * trimmer, the topic picker and the film picker. A chosen video goes through trimVideo, which sets
 * videoReady; updateSubmitState recomputes from videoReady and the film choice whether submitting
 * is allowed. Submitting copies the text and pictures into the post, posts it on EventBus, closes
 * the related screens and hands it to ReleaseService for upload; onDestroy reports the post's
 * shape to EventTracker.
 */
package com.quatelio.suona.presenter.activity.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.FilmInfo;
import com.quatelio.suona.model.netbean.Topic;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.model.other.UploadData;
import com.quatelio.suona.presenter.activity.usercenter.SearchReleaseFilmActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.services.ReleaseService;
import com.quatelio.suona.view.release.ReleaseView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.PageType;
import unnamed.ParamsBuilder;
import org.greenrobot.eventbus.EventBus;
import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.EventTracker;
import unnamed.CommonUtils;
import unnamed.TrimVideoUtils;
import unnamed.VideoTrimListener;
import unnamed.ProgressParser;
import unnamed.DataEvent;
import unnamed.StorageUtils;

@Route(path = "/activity/ReleaseActivity")
public class ReleaseActivity extends BasePresentActivity<ReleaseView> {
    //跳转方法
    public static void start(ReleasePost post) {
        // Callers that give no page type get PageType.DEFAULT.
        ReleaseActivity.start(post, PageType.DEFAULT);
    }

    public static void start(ReleasePost post, PageType pageType) {
        // These two keys are the ones the generated injector reads back into the two @Autowired
        // fields below.
        navigate("/activity/ReleaseActivity", ParamsBuilder.create().put("releasePost", post).put("fromType", pageType).getParams());
    }

    @Autowired
    ReleasePost releasePost;

    @Autowired
    PageType fromType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接收发布信息，显示信息
        if (releasePost != null) {
            // A null datas becomes an empty list so that the later add and clear calls work. For a
            // video post, only the first entry's img is used, as the path of the video to trim.
            if (releasePost.datas == null) {
                releasePost.datas = new ArrayList<>();
            } else if (releasePost.datas.size() != 0) {
                if (!releasePost.isVideo)
                    viewDelegate.addUploadData(releasePost.datas);
                else {
                    viewDelegate.showVideoGenerating(releasePost.datas.get(0).img, releasePost);
                    trimVideo(releasePost.datas.get(0).img);
                }
            }
            if (!TextUtils.isEmpty(releasePost.topicId)) {
                viewDelegate.setTopicInfo(releasePost.topicId, releasePost.topictitle);
            }
            // filmInfo is read without a null check, so the post must carry a FilmInfo object
            // here. With a film id and isHear set, the film is locked: the arrow is hidden and
            // choose_film returns early. Without an id, isHear is cleared so a film can be chosen.
            if (!TextUtils.isEmpty(releasePost.filmInfo.id)) {
                if (releasePost.isHear) {
                    viewDelegate.hideChooseArrow();
                }
                viewDelegate.setFilm(releasePost.filmInfo);
            } else {
                releasePost.isHear = false;
            }
            if (!TextUtils.isEmpty(releasePost.releaseContent)) {
                viewDelegate.setContent(releasePost.releaseContent);
            }
            // Passing false recomputes the button state without showing any tip.
            updateSubmitState(false);
        }
    }

    /**
     * True once the video in datas[0] can be uploaded, either because trimming finished or because
     * none was needed. It is reset to false when a new video is picked.
     */
    private boolean videoReady = false;

    /**
     * Passes true to viewDelegate.showNetError only when the post has both media and a film id,
     * and false otherwise. Picture posts need more than one entry in getDataList(), so a list of
     * one counts as no media here. Video posts need videoReady. With hasShowToast, a tip names
     * what is missing, checking media before film. For example, three pictures and no film id
     * gives the "选择影视剧" tip and false. A video that is not yet ready shows no tip at all.
     */
    public void updateSubmitState(boolean hasShowToast) {
        if (!releasePost.isVideo) {
            if (viewDelegate.getDataList().size() > 1) {
                if (releasePost.filmInfo != null && !TextUtils.isEmpty(releasePost.filmInfo.id)) {
                    viewDelegate.showNetError(true);
                } else {
                    if (hasShowToast) {
                        viewDelegate.showTip("还未「选择影视剧」喔 :D");
                    }
                    viewDelegate.showNetError(false);
                }
            } else {
                if (hasShowToast) {
                    viewDelegate.showTip("还未「添加图片/视频」喔 :D");
                }
                viewDelegate.showNetError(false);
            }
        } else {
            if (videoReady) {
                if (releasePost.filmInfo != null && !TextUtils.isEmpty(releasePost.filmInfo.id)) {
                    viewDelegate.showNetError(true);
                } else {
                    if (hasShowToast) {
                        viewDelegate.showTip("还未「选择影视剧」喔 :D");
                    }
                    viewDelegate.showNetError(false);
                }
            } else {
                viewDelegate.showNetError(false);
            }
        }
    }

    private void trimVideo(String path) {
        String videoName = ".video";
        // With no trim needed, the source file itself is shown as the thumbnail and marked ready
        // at once.
        if (!releasePost.isNeedTrim) {
            viewDelegate.showThumbTip(releasePost.datas.get(0).img, releasePost.fnCutDuration, releasePost.noteLocalUrls);
            videoReady = true;
            updateSubmitState(false);
        } else {
            // Trims the range from fnCutStartAt to fnCutEndAt into the ".video" cache directory.
            // The callbacks report progress and then swap datas over to the trimmed output.
            String cacheDir = StorageUtils.getDirPath(videoName);
            File file = new File(cacheDir);
            // The directory is created so the trimmer has somewhere to write; the result of mkdirs
            // is not checked.
            if (!file.exists()) {
                file.mkdirs();
            }
            TrimVideoUtils.trim(ReleaseActivity.this, path, cacheDir, releasePost.fnCutStartAt, releasePost.fnCutEndAt, new VideoTrimListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String path) {
                    // Callbacks can arrive while the screen is closing, so this guard keeps them
                    // from touching a finished view.
                    if (isFinishing()) {
                        return;
                    }
                    viewDelegate.setProgress(100);
                    // Replaces the source path with the trimmed file, so the upload sends the
                    // trimmed clip. Clearing isNeedTrim stops a later trimVideo call from trimming
                    // again.
                    releasePost.datas.clear();
                    releasePost.datas.add(new UploadData(path, "", "", ""));
                    viewDelegate.showThumbTip(path, releasePost.fnCutDuration, releasePost.noteLocalUrls);
                    videoReady = true;
                    releasePost.isNeedTrim = false;
                    updateSubmitState(false);
                }

                @Override
                public void onProgress(String progressStr) {
                    if (isFinishing()) {
                        return;
                    }
                    //已处理的时长换算成裁剪总时长的百分比
                    long progress = DateUtils.timeToStamp("hh:mm:ss.SSS", ProgressParser.parseTime(progressStr));
                    // Progress and fnCutDuration must be in the same unit. For example, 15000 out
                    // of 30000 gives 50.
                    int i = (int) ((float) progress / (float) releasePost.fnCutDuration * 100);
                    viewDelegate.setProgress(i);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public Class<ReleaseView> getViewClass() {
        return ReleaseView.class;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.release:
                // An unselected button means submitting is not allowed yet, so pressing it only
                // shows the tip for what is missing.
                if (!view.isSelected()) {
                    updateSubmitState(true);
                } else {
                    // The limit counts String.length(), that is, UTF-16 units.
                    if (viewDelegate.getContent().length() > 2000) {
                        viewDelegate.showTip("内容不能超过2000字");
                        return;
                    }
                    //判断是否正在上传（已有上传后台）
                    if (AppConfig.isUploading) {
                        viewDelegate.showTip("当前正在上传，请完成后重新提交");
                    } else {
                        Intent intent = new Intent(ReleaseActivity.this, ReleaseService.class);
                        // createTime is stored in seconds.
                        releasePost.createTime = System.currentTimeMillis() / 1000;
                        releasePost.releaseContent = viewDelegate.getContent();
                        // For a video post, picList is left as it was, and the trimmed video stays
                        // in datas.
                        if (!releasePost.isVideo) {
                            releasePost.picList = viewDelegate.getDataList();
                        }
                        // The service reads the post under "releasepost", which differs in case
                        // from the route key "releasePost".
                        intent.putExtra("releasepost", releasePost);
                        intent.putExtra("is_last", true);
                        // The order is: broadcast the post, close the film search and
                        // HearSoundActivity screens, finish this page, and then start the upload
                        // service.
                        EventBus.getDefault().post(new DataEvent<ReleasePost>(releasePost));
                        ActivityStack.getInstance().finishActivity(SearchReleaseFilmActivity.class);
                        ActivityStack.getInstance().finishActivity(HearSoundActivity.class);
                        viewDelegate.finishPage();
                        //上传资源
                        startService(intent);
                    }
                }
                break;
            case R.id.choose_film:
                // A film fixed by a hear entry cannot be changed, which matches onCreate hiding
                // the arrow.
                if (!TextUtils.isEmpty(releasePost.filmInfo.id) && releasePost.isHear) {
                    return;
                }
                SearchReleaseFilmActivity.start(ReleaseActivity.this, releasePost, PageType.RELEASE);
                break;
            case R.id.add_title:
                // Request code 2004 matches the topic case in onActivityResult.
                navigate(ReleaseActivity.this, "/activity/AddTopicActivity", 2004);
                EventTracker.getInstance().trackStartAddTopic();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the post unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Several items are all taken as pictures. If the post held a video, datas is
                    // cleared first so that video and pictures never mix. Each picture stores its
                    // width and height as strings and a kind of "2" for .gif, "1" otherwise; for
                    // example, a.jpg and b.gif add kinds "1" and "2".
                    if (selectList.size() > 1) {
                        if (releasePost.isVideo)
                            releasePost.datas.clear();
                        viewDelegate.addMedia(selectList);
                        for (LocalMedia media : selectList) {
                            releasePost.datas.add(new UploadData(media.getPath(), "" + media.getWidth(), "" + media.getHeight(), media.getPath().endsWith(".gif") ? "2" : "1"));
                        }
                        releasePost.type = "1";
                        releasePost.isVideo = false;
                    } else if (selectList.size() == 1) {
                        int mediaType = PictureMimeType.isPictureType(selectList.get(0).getPictureType());
                        LocalMedia media = selectList.get(0);
                        // Case 1 is handled as a picture and case 2 as a video; any other value
                        // changes nothing.
                        switch (mediaType) {
                            case 1:
                                if (releasePost.isVideo)
                                    releasePost.datas.clear();
                                releasePost.datas.add(new UploadData(selectList.get(0).getPath(), "" + selectList.get(0).getWidth(), "" + selectList.get(0).getHeight(), selectList.get(0).getPath().endsWith(".gif") ? "2" : "1"));
                                viewDelegate.addMedia(selectList);
                                releasePost.type = "1";
                                releasePost.isVideo = false;
                                break;
                            case 2:
                                // The video is not added to datas here. That happens when the
                                // trimmer returns with request code 2003.
                                releasePost.isVideo = true;
                                // No video is ready until this one is trimmed.
                                videoReady = false;
                                navigate(ReleaseActivity.this, "/activity/VideoTrimmerActivity", 2003, ParamsBuilder.create().put("path", media.getPath()).getParams());
                                break;
                        }
                    }
                    break;
                case 2003:
                    // 视频裁剪结果
                    releasePost.type = "2";
                    releasePost.isVideo = true;
                    releasePost.datas.clear();
                    String videoPath = data.getStringExtra("video_path");
                    // Missing extras default to 0. A missing is_need_trim defaults to true, so
                    // trimming runs unless the trimmer says it is not needed.
                    long startAt = data.getLongExtra("video_cut_start", 0);
                    long endAt = data.getLongExtra("video_cut_end", 0);
                    long duration = data.getLongExtra("video_cut_length", 0);
                    String videoHead = data.getStringExtra("video_thumd");
                    boolean isNeedTrim = data.getBooleanExtra("is_need_trim", true);
                    releasePost.fnCutStartAt = startAt;
                    releasePost.fnCutEndAt = endAt;
                    releasePost.fnCutDuration = duration;
                    releasePost.noteLocalUrls = videoHead;
                    releasePost.isNeedTrim = isNeedTrim;
                    releasePost.datas.add(new UploadData(videoPath, "", "", ""));
                    viewDelegate.showVideoGenerating(videoPath, releasePost);
                    // Starts trimming, or marks the video ready at once, using the values just
                    // stored.
                    trimVideo(releasePost.datas.get(0).img);
                    break;
                case 2004:
                    // 话题选择结果
                    Topic topic = (Topic) data.getSerializableExtra("topic");
                    // This assumes the "topic" extra is present.
                    releasePost.topicId = topic.getId();
                    releasePost.topictitle = topic.getTitle();
                    viewDelegate.setTopic(topic);
                    break;
                case 2006:
                    // 影视剧选择结果
                    FilmInfo filmInfo = (FilmInfo) data.getSerializableExtra("film");
                    releasePost.filmInfo = filmInfo;
                    viewDelegate.setFilm(filmInfo);
                    break;
                case 2005:
                    // 视频封面结果
                    viewDelegate.setCoverFromFile(releasePost.noteLocalUrls);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs every time the screen leaves the foreground, not only when it closes.
        viewDelegate.releaseResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Collects distinct format labels from picList: "png" for .png, "动图" for .gif, and "长图"
        // for other files whose height exceeds their width. For example, x.png, y.gif and z.jpg at
        // 800x1600 give ["png","动图","长图"]. picList must be non-null, since this loop runs outside
        // any try.
        List<String> formatDescriptions = new ArrayList<>();
        for (int i = 0; i < releasePost.picList.size(); i++) {
            UploadData uploadData = releasePost.picList.get(i);
            if (uploadData != null && !TextUtils.isEmpty(uploadData.img)) {
                if (uploadData.img.endsWith(".png")) {
                    if (!formatDescriptions.contains("png"))
                        formatDescriptions.add("png");
                } else if (uploadData.img.endsWith(".gif")) {
                    if (!formatDescriptions.contains("动图"))
                        formatDescriptions.add("动图");
                } else {
                    try {
                        if (Integer.parseInt(uploadData.height) > Integer.parseInt(uploadData.width)) {
                            if (!formatDescriptions.contains("长图"))
                                formatDescriptions.add("长图");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Any exception while building or sending the event, for example from a null
        // releaseContent, is printed and swallowed. The topic argument is true when no topic was
        // chosen, and the duration is passed through CommonUtils.getSeconds.
        try {
            EventTracker.getInstance().trackEndNoting(true, "", releasePost.isVideo ? "视频笔记" : "图片笔记", "", releasePost.releaseContent, releasePost.name, 1, "" + CommonUtils.getSeconds(releasePost.fnCutDuration), TextUtils.isEmpty(releasePost.topicId),
                    TextUtils.isEmpty(releasePost.topicId) ? "" : releasePost.topictitle, releasePost.picList.size(), releasePost.releaseContent.length() + "", new JSONArray(formatDescriptions));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the view's handleBack instead of the default finish.
        viewDelegate.handleBack();
    }

    public PageType getFromType() {
        return fromType;
    }

    public ReleasePost getReleasePost() {
        return releasePost;
    }
}
