/*
 * Shows one topic and its note feed, and turns media picked on the page into a new post. Page 1
 * loads the topic detail first, and that reply requests the first notes page; later pages request
 * notes directly. Event-bus handlers turn the delegate's like, delete, report and collect actions
 * into API calls whose replies return through onSuccess by bean type. onActivityResult builds a
 * ReleasePost from picked images or a trimmed video and opens the release screen, and onDestroy
 * tracks the end of the visit once a topic has loaded.
 */
package com.quatelio.suona.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.DeleteNote;
import com.quatelio.suona.model.netbean.Newest;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.Report;
import com.quatelio.suona.model.netbean.ReportDetail;
import com.quatelio.suona.model.netbean.TopicDetail;
import com.quatelio.suona.model.netbean.Zan;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.model.other.UploadData;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;
import com.quatelio.suona.presenter.base.BaseRvActivity;
import com.quatelio.suona.view.TopicDetailView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.AlbumLabel;
import unnamed.AppConfig;
import unnamed.ChooseItem;
import unnamed.CommonUtils;
import unnamed.CountedRef;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.HttpMethod;
import unnamed.KeyedRef;
import unnamed.LikeEvent;
import unnamed.LogUtil;
import unnamed.NoteOpenOptions;
import unnamed.ParamsBuilder;
import unnamed.ProgressSaver;
import unnamed.RefreshLayout;
import unnamed.RefreshState;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;

@Route(path = "/activity/TopicDetailActivity")
public class TopicDetailActivity extends BaseRvActivity<TopicDetailView> {
    /**
     * Filled from the intent extra of the same name by the matching ISyringe class, and overridden
     * from saved state in onCreate.
     */
    @Autowired
    String entryPage;
    @Autowired
    String topicId;
    /**
     * Only used for tracking; while it is empty the start-of-visit event in onSuccess is skipped.
     */
    @Autowired
    String showFrom;
    /**
     * Set from the detail reply and null until then; onDestroy skips its end event while it is
     * null.
     */
    public TopicDetail topicDetail;
    boolean needReload = true;
    /**
     * Whether the last like request was a like (true) or an unlike, kept so the Zan reply can pass
     * it to the view.
     */
    boolean liked;

    @Override
    public Class<TopicDetailView> getViewClass() {
        return TopicDetailView.class;
    }

    @Override
    public void onLoadData() {
        loadPage(page);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved values replace the injected ones; only topicId and entryPage
        // are stored in onSaveInstanceState.
        if (savedInstanceState != null) {
            entryPage = savedInstanceState.getString("entryPage");
            topicId = savedInstanceState.getString("topicId");
        }
        // Pull-to-refresh resets to page 1, which reloads the topic detail before the notes.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadNextPage(refreshLayout));
        loadPage(page);
    }

    private void loadNextPage(RefreshLayout refreshLayout) {
        page = 1;
        needReload = true;
        loadPage(page);
    }

    @Override
    public void loadPage(int page) {
        // With no topicId nothing loads. Page 1 fetches only the detail, whose success then
        // requests the notes; page 3, for example, calls requestNewest directly.
        if (!TextUtils.isEmpty(topicId)) {
            if (page == 1) {
                fetchTopicDetail();
            } else {
                requestNewest();
            }
        }
    }

    public void requestNewest() {
        // firstPage is true only for page 1 outside a pull-to-refresh, and it is forwarded to
        // fetchNoteList.
        boolean firstPage = page == 1 && refreshLayout.getState() != RefreshState.Refreshing;
        ApiRequests.fetchNoteList(this,
                "",
                4,
                "0",
                topicId + "",
                UserSession.getInstance().getUserId(),
                page,
                firstPage,
                "0",
                "");
    }

    /**
     * showFrom is optional: exactly one value is used, and none or several give an empty string.
     * For example, launch("12", "home") sends topicId "12", entryPage "home" and showFrom "".
     */
    public static void launch(String topicId, String entryPage, String... showFrom) {
        TopicDetailActivity.navigate("/activity/TopicDetailActivity",
                ParamsBuilder.create()
                        .put("entryPage", entryPage)
                        .put("topicId", topicId)
                        .put("showFrom", showFrom.length == 1 ? showFrom[0] : "")
                        .getParams());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only these two are stored, and onCreate reads back just these two.
        savedInstanceState.putString("topicId", topicId);
        savedInstanceState.putString("entryPage", entryPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReport(CountedRef countedRef) {
        // Each delegate-driven handler compares the event's item to this screen's delegate by
        // identity, so events from other screens' delegates are ignored.
        if (countedRef.getItem() == viewDelegate)
            ApiRequests.fetchReportThemes(this, countedRef.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(AlbumLabel deleteNoteEvent) {
        if (deleteNoteEvent.getItem() == viewDelegate)
            ApiRequests.deleteNote(this, deleteNoteEvent.getLabel(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanOrCancel(LikeEvent zanEvent) {
        if (zanEvent.getSource() == viewDelegate) {
            // state 1 means already liked, so the request cancels the like
            liked = zanEvent.getLikeState() != 1;
            // The request type flips the current state: state 1 sends 2 and any other state sends
            // 1. The liked flag holds the state the request asks for.
            ApiRequests.starNote(this,
                    zanEvent.getTargetId(),
                    zanEvent.getTargetType(),
                    zanEvent.getLikeState() == 1 ? 2 : 1,
                    Zan.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshNoteFromOtherActivity(NoteOpenOptions options) {
        // Applies note changes posted from other screens; unlike the other handlers it does not
        // check the event's source.
        viewDelegate.replaceOrRemoveNote(options.getNote(), options.isAutoPlay());
    }

    private void fetchTopicDetail() {
        request(this,
                HttpMethod.POST,
                "/topic/detail",
                RequestParams.create()
                        .put("topicId", topicId)
                        .getParams(),
                TopicDetail.class,
                RequestOptions.create().setShowLoading(false));
    }

    public TopicDetail getTopicDetail() {
        return topicDetail;
    }

    @Override
    public void onSuccess(BaseBean result) {
        super.onSuccess(result);
        if (result instanceof TopicDetail) {
            // The delegate receives the data even when it is null; everything below runs only when
            // it is present.
            viewDelegate.bindTopic(((TopicDetail) result).data);
            if (result.data != null) {
                topicDetail = ((TopicDetail) result).data;
                // The start event is sent only when showFrom is non-empty.
                if (!CommonUtils.isEmpty(showFrom)) {
                    EventTracker.getInstance()
                            .trackStartTopicDetail(entryPage,
                                    showFrom == null ? "" : showFrom,
                                    topicDetail.getId(),
                                    topicDetail.getTitle(),
                                    topicDetail.getNotesNum(),
                                    !CommonUtils.isEmpty(topicDetail.getRuleId()));
                }
                needReload = false;
                // This is how page 1's notes get loaded, because loadPage fetches only the detail
                // for page 1.
                if (page == 1) {
                    needReload = false;
                    requestNewest();
                }
            }
        } else if (result instanceof Newest) {
            // Page 1 replaces the list and ends the refresh, while later pages append and end the
            // load-more. checkNoMore gets the same list either way.
            if (page == 1) {
                refreshLayout.finishRefresh();
                viewDelegate.updateNotes(((Newest) result.data).getNewest());
                EventTracker.getInstance().trackRefresh("话题");
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.appendNotes(((Newest) result.data).getNewest());
                EventTracker.getInstance().trackLoad("话题");
            }
            viewDelegate.checkNoMore(((Newest) result.data).getNewest());
        } else if (result instanceof Zan) {
            // Passes the liked flag that was set when the like request was made.
            viewDelegate.showNetError(liked);
        } else if (result instanceof DeleteNote) {
            AppConfig.RefreshFlags.noteChanged = true;
            viewDelegate.onDeleteSuccess();
        } else if (result instanceof Report) {
            Note note = viewDelegate.getCurrentNote();
            // The report themes become a choice list. The current note is read before the user
            // picks, so the report targets the note that was current when the list opened.
            DialogUtils.showChooseList(this,
                    (ArrayList) result.data,
                    (item, screenPostion) -> submitReport(note, item, screenPostion));
        } else if (result instanceof ReportDetail) {
            viewDelegate.showTip(getString(R.string.thanks));
        }
    }

    private void submitReport(Note note, ChooseItem item, int screenPostion) {
        // The picked item is cast back to Report because the list was built from the Report
        // reply's data.
        Report report = (Report) item;
        ApiRequests.submitReport(this,
                report.getId(),
                note.getNoteId(),
                note.getFnType(),
                null);
        EventTracker.getInstance().trackReportNote(note.getNoteId(),
                note.getNote(),
                report.getId(),
                report.getContent());
    }

    /**
     * Collect events from this delegate request the collect status for the name they carry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectEvent(KeyedRef collectEvent) {
        if (collectEvent.getItem() == viewDelegate)
            openLink(collectEvent.getName());
    }

    private void openLink(String filmId) {
        ApiRequests.fetchNoteCollectStatus(this, filmId);
    }

    public void onPause() {
        super.onPause();
        if (viewDelegate != null && viewDelegate.videoHelper != null) {
            // The current player's position is saved when the screen pauses, if the delegate has a
            // video helper.
            ProgressSaver.saveProgress(viewDelegate.videoHelper.getCurrentPlayer());
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
        // No end event is sent unless a topic loaded.
        if (topicDetail == null) return;
        EventTracker.getInstance()
                .trackEndTopicDetail(entryPage,
                        showFrom == null ? "" : showFrom,
                        topicDetail.getId(),
                        topicDetail.getTitle(),
                        topicDetail.getNotesNum(),
                        topicDetail.getRuleId() != null);
    }

    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode != RESULT_OK) return;
        ArrayList<UploadData> _datas = new ArrayList<>();
        ReleasePost post = new ReleasePost();
        LogUtil.logWarn("topicDetail.getTitle();" + topicDetail.getTitle());
        switch (requestCode) {
            // CHOOSE_REQUEST is the picture selector result; 2003 is the video trimmer result started
            // below.
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // With several picks all are treated as images: a path ending in .gif gets media
                // type 2 and any other path gets 1. For example, picks a.jpg and b.gif give types
                // 1 and 2.
                if (selectList.size() > 1) {
                    for (LocalMedia media : selectList) {
                        _datas.add(new UploadData(media.getPath(),
                                media.getWidth() + "",
                                media.getHeight() + "",
                                media.getPath().endsWith(".gif") ? "2" : "1"));
                    }
                    post.index = "1";
                    post.type = "1";
                    post.topicId = topicId;
                    post.topictitle = topicDetail.getTitle();
                    post.isVideo = false;
                    post.datas = _datas;
                    ReleaseActivity.start(post);
                    EventTracker.getInstance().trackStartNoting("话题页", "图片笔记", false, "");
                } else if (selectList.size() == 1) {
                    // A single pick is checked by type. Type 1 is posted as an image like the
                    // multi-pick branch, type 2 sends its path to the trimmer under request code
                    // 2003, and other types do nothing.
                    int type = PictureMimeType.isPictureType(
                            selectList.get(0).getPictureType());// 判断类型
                    LocalMedia media = selectList.get(0);
                    switch (type) {
                        case 1:
                            // image
                            _datas.add(new UploadData(media.getPath(),
                                    media.getWidth() + "",
                                    media.getHeight() + "",
                                    media.getPath().endsWith(".gif") ? "2" : "1"));
                            post.index = "1";
                            post.type = "1";
                            post.topicId = topicId;
                            post.topictitle = topicDetail.getTitle();
                            post.isVideo = false;
                            post.datas = _datas;
                            ReleaseActivity.start(post);
                            EventTracker.getInstance().trackStartNoting("话题页", "图片笔记", false, "");
                            break;
                        case 2:
                            // video: trim it first
                            navigate(this, "/activity/VideoTrimmerActivity",
                                    2003,
                                    ParamsBuilder.create().put("path", media.getPath()).getParams());
                            break;
                    }
                }
                break;
            case 2003:
                // The trimmer's extras fill the cut range and thumbnail. Missing times default to
                // 0 and is_need_trim defaults to true.
                String path = data.getStringExtra("video_path");
                long start = data.getLongExtra("video_cut_start", 0);
                long end = data.getLongExtra("video_cut_end", 0);
                long duration = data.getLongExtra("video_cut_length", 0);

                String thumb = data.getStringExtra("video_thumd");
                boolean isNeedTrim = data.getBooleanExtra("is_need_trim", true);
                post.index = "1";
                post.type = "2";
                post.fnCutStartAt = start;
                post.fnCutEndAt = end;
                post.fnCutDuration = duration;
                post.noteLocalUrls = thumb;
                post.isNeedTrim = isNeedTrim;
                post.topicId = topicId;
                post.topictitle = topicDetail.getTitle();
                post.isVideo = true;
                // The video goes in as one UploadData holding only its path, with empty size and
                // media type fields.
                _datas.add(new UploadData(path, "", "", ""));
                post.datas = _datas;
                ReleaseActivity.start(post);
                EventTracker.getInstance().trackStartNoting("话题页", "视频笔记", false, "");
                break;
        }
    }
}
