/*
 * Shows a video note with a list of related notes, drives playback through PlaybackManager and the
 * view delegate, and turns the delegate's EventBus events (comment, like, follow, report, delete)
 * into API requests. openVideoDetail builds a route whose query carries the note as URL-encoded
 * JSON, and ARouter fills the autowired fields from it. onCreate hands the note to the view and
 * requests the first page. loadPage chooses the list request from type and the attached tags, and
 * onSuccess dispatches each response by its bean class to update the view, the paging state or the
 * note.
 */
package com.quatelio.suona.presenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.DeleteNote;
import com.quatelio.suona.model.netbean.Newest;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.Report;
import com.quatelio.suona.model.netbean.ReportDetail;
import com.quatelio.suona.model.netbean.ServerComment;
import com.quatelio.suona.model.netbean.Zan;
import com.quatelio.suona.presenter.base.BaseRvActivity;
import com.quatelio.suona.view.VideoDetailView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumLabel;
import unnamed.ApiRequests;
import unnamed.AttentionEvent;
import unnamed.ChooseItem;
import unnamed.CacheManager;
import unnamed.CommonUtils;
import unnamed.CountedRef;
import io.reactivex.Observable;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.JsonUtil;
import unnamed.LikeEvent;
import unnamed.LogUtil;
import unnamed.NoteOpenOptions;
import unnamed.PlaybackManager;
import unnamed.ProgressSaver;
import unnamed.SendCommentEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AppConfig;

@Route(path = "/activity/VideoDetailActivity")
public class VideoDetailActivity extends BaseRvActivity<VideoDetailView> {
    @Autowired
    Note note;
    @Autowired
    int type = 0;
    //话题id
    @Autowired(name = "tId")
    String topicId;
    //用户id
    @Autowired
    String userId;
    //文件夹id
    @Autowired
    String folderId;

    /**
     * Spaces that URLEncoder writes as '+' are rewritten to %20 so the query decodes them back as
     * spaces. String concatenation turns a null tId, folderId or userId into the text "null". If
     * encoding throws, only a warning is logged and no navigation happens.
     */
    public static void openVideoDetail(Note note, int type, String tId, String userId, String folderId) {
        String positionNote = JsonUtil.getInstance().toJson(note);
        try {
            navigate("/activity/VideoDetailActivity?note=" + URLEncoder
                    .encode(positionNote, "utf-8").replace("+", "%20") + "&type=" + type + "&tId=" + tId
                    + "&folderId=" + folderId + "&userId=" + userId);
        } catch (UnsupportedEncodingException e) {
            LogUtil.logWarn(e.getMessage());
        }
    }

    @Override
    public Class<VideoDetailView> getViewClass() {
        return VideoDetailView.class;
    }

    @Override
    public void onLoadData() {
        loadPage(page);
    }

    /**
     * Every subscriber here acts only when the event's source is this screen's viewDelegate, so
     * events from other screens are ignored. A comment is posted only when its content is not
     * empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentNote(SendCommentEvent event) {
        if (event.getSource() == viewDelegate) {
            if (!CommonUtils.isEmpty(event.getContent())) {
                ApiRequests.postComment(this, event.getContent(), note.getNoteId(), note.getFnType(), "0");
            }
        }
    }

    /**
     * note must be non-null here, since setupNote and the first loadPage both read it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.setupNote(note);
        loadPage(page);
    }

    /**
     * Skipping super also skips the framework's restore of saved view-hierarchy state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //不恢复数据了
    }

    /**
     * The values are stored under the same keys that the route uses for its extras.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("tId", topicId);
        outState.putString("userId", userId);
    }

    /**
     * When PlaybackManager.backFromWindowFull returns true, it consumes the press and the activity
     * stays open.
     */
    @Override
    public void onBackPressed() {
        if (PlaybackManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Saves the current player's progress on every pause, and the null checks cover a delegate or
     * helper that does not exist yet.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (viewDelegate != null && viewDelegate.videoAutoPlayHelper != null) {
            ProgressSaver.saveProgress(viewDelegate.videoAutoPlayHelper.getCurrentPlayer());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PlaybackManager.onResume();
    }

    /**
     * Players are released first. The end-of-viewing event then reports the note the delegate
     * currently shows, or the routed note when the delegate has none.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlaybackManager.releaseAllVideos();
        if (viewDelegate.getCurrentNote() != null) {
            note = viewDelegate.getCurrentNote();
        }
        EventTracker.getInstance().trackEndVideoDetail(note.getEntryPage(), note.getNoteId(), note.getNote(),
                note.getTopicTitle(), note.getFlyCode(), note.getUserName());
        // Marking the helper destroyed is skipped when no helper was created.
        if (viewDelegate.videoAutoPlayHelper == null) {
            return;
        }
        viewDelegate.videoAutoPlayHelper.destroyed = true;
    }

    /**
     * Only a click on R.id.lay_comment does anything: it calls showNetError(false) on the
     * delegate.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lay_comment)
            viewDelegate.showNetError(false);
    }

    /**
     * Type -1 shows only the routed note, sends no request and ends the refresh at once.
     */
    @Override
    public void loadPage(int page) {
        if (type == -1) {
            //只显示当前 note，不请求列表
            viewDelegate.setNoteList(null, note);
            refreshLayout.finishRefresh();
            return;
        }
        // Types 7 and 9 send the note's movie id, and every other type sends an empty id.
        String id = type == 7 || type == 9 ? note.getMovie().getId() : "";
        // With attached tags, the entry page "最新" sends the delegate's first note id where the
        // other branches send "0", and the tags are cleared after the request. Without tags, "0"
        // is always sent.
        if (viewDelegate.getAttachedTags() != null && viewDelegate.getAttachedTags().size() != 0) {
            // A one-element array lets the lambda append to the string, because lambdas may only
            // capture effectively final locals.
            final String[] tags = {""};
            Observable.fromIterable(viewDelegate.getAttachedTags()).subscribe(
                    (id1) -> appendId(tags, id1),
                    (throwable) -> printError(throwable));
            if (!note.getEntryPage().equals("最新")) {
                ApiRequests.fetchNoteList(this, id, type, note.getNoteId(),
                        this.topicId == null ? "" : ("" + this.topicId),
                        this.userId == null ? "" : this.userId,
                        page, false, "0", getFilmOrderBy(type), folderId);
            } else {
                ApiRequests.fetchNoteList(this, id, type, note.getNoteId(),
                        this.topicId == null ? "" : ("" + this.topicId),
                        this.userId == null ? "" : ("" + this.userId),
                        page, false, viewDelegate.getFirstNoteId(), getFilmOrderBy(type), folderId);
            }
            viewDelegate.clearAttachedTags();
        } else {
            ApiRequests.fetchNoteList(this, id, type, note.getNoteId(),
                    this.topicId == null ? "" : ("" + this.topicId),
                    this.userId == null ? "" : this.userId,
                    page, false, "0", getFilmOrderBy(type), folderId);
        }
    }

    /**
     * The first id goes in without a separator and later ones after a comma. For example, starting
     * from "" and adding "12" then "34" gives "12" and then "12,34".
     */
    private static void appendId(String[] ids, String tagId) {
        if (CommonUtils.isEmpty(ids[0])) {
            ids[0] += tagId;
        } else {
            ids[0] += "," + tagId;
        }
    }

    private static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Only type 7 reads the cached "film_zoom_order_by" setting, which maps stored "0", "1" and
     * "2" to "1", "2" and "3". Any other type or stored value gives "1", so cached "2" with type 7
     * yields "3".
     */
    private String getFilmOrderBy(int type) {
        if (type != 7) {return "1";}
        String defaultOrderKey = CacheManager.getInstance().getString("film_zoom_order_by", "0");
        switch (defaultOrderKey) {
            case "0":
                return "1";
            case "1":
                return "2";
            case "2":
                return "3";
            default:
                return "1";
        }
    }

    /**
     * The matching Report response opens the list of choices in onSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReport(CountedRef event) {
        if (event.getItem() == viewDelegate) {
            ApiRequests.fetchReportThemes(this, event.getCount());
        }
    }

    /**
     * The event's label goes to the delete request, and the DeleteNote response then closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(AlbumLabel labelEvent) {
        if (labelEvent.getItem() == viewDelegate) {
            ApiRequests.deleteNote(this, labelEvent.getLabel(), true);
        }
    }

    /**
     * The event's type is sent as the status string, so 1 becomes "1". The local userId shadows
     * the field of the same name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeUserRelationship(AttentionEvent event) {
        if (event.getSource() == viewDelegate) {
            int status = event.getType();
            String userId = event.getUserId();
            ApiRequests.follow(this, userId, status + "");
        }
    }

    /**
     * Holds the state requested by the most recent like event so the Zan response can apply it. A
     * second event before the first response overwrites it.
     */
    boolean liked;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanOrCancel(LikeEvent event) {
        if (event.getSource() == viewDelegate) {
            // A like state of 1 sends action 2 and records liked as false, and any other state
            // sends action 1 and records liked as true.
            liked = (event.getLikeState() != 1);
            ApiRequests.starNote(this, event.getTargetId(), event.getTargetType(), event.getLikeState() == 1 ? 2 : 1, Zan.class);
        }
    }

    @Override
    public void onSuccess(BaseBean baseBean) {
        super.onSuccess(baseBean);
        if (baseBean instanceof Newest) {
            // Page 1 replaces the list and ends the refresh, while later pages append, end the
            // load-more and schedule a refresh. Both cases then let the delegate judge from the
            // returned list whether more pages exist.
            if (page == 1) {
                viewDelegate.setNoteList(((Newest) baseBean.data).getNewest(), note);
                refreshLayout.finishRefresh();
            } else {
                viewDelegate.appendNotes(((Newest) baseBean.data).getNewest());
                refreshLayout.finishLoadMore();
                viewDelegate.scheduleRefresh();
            }
            viewDelegate.checkNoMore(((Newest) baseBean.data).getNewest());
        } else if (baseBean instanceof ServerComment) {
            // Only code 1000 counts as a successful send: the comment count is updated and the
            // list reloads from page 1.
            if (((ServerComment) baseBean).code == 1000) {
                viewDelegate.showMessage("\u53d1\u9001\u6210\u529f  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
                viewDelegate.updateCommentCount(false);
                page = 1;
                loadPage(page);
            }
        } else if (baseBean instanceof DeleteNote) {
            // Flags the note change for other screens and posts NoteOpenOptions with the routed
            // note before closing.
            AppConfig.RefreshFlags.noteChanged = true;
            EventBus.getDefault().post(new NoteOpenOptions(note, true));
            viewDelegate.showTip("\u5220\u9664\u6210\u529f  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
            finish();
        } else if (baseBean instanceof Report) {
            // The report reasons arrive as ChooseItem entries, and picking one calls
            // onReportSelected.
            DialogUtils.showChooseList(this, (ArrayList<ChooseItem>) baseBean.data,
                    (item1, position) -> onReportSelected(item1, position));
        } else if (baseBean instanceof ReportDetail) {
            viewDelegate.showTip(getString(R.string.thanks));
        } else if (baseBean instanceof AddFollowBlack) {
            AppConfig.RefreshFlags.followUserChanged = true;
            viewDelegate.onFollowClick();
        } else if (baseBean instanceof Zan) {
            // Applies the liked value recorded when the request was sent and mirrors it into the
            // note's like flag as 1 or 0.
            viewDelegate.updatePraiseState(liked);
            if (liked) {
                note.setIsLike(1);
            } else {
                note.setIsLike(0);
            }
        }
    }

    /**
     * The chosen item is cast to Report for its id and content. The report for the routed note is
     * submitted and then tracked.
     */
    private void onReportSelected(ChooseItem item, int position) {
        Report reportChooseItem = (Report) item;
        ApiRequests.submitReport(this,
                reportChooseItem.getId(),
                note.getNoteId(), note.getFnType(), null);
        EventTracker.getInstance().trackReportNote(
                note.getNoteId(), note.getNote(),
                reportChooseItem.getId(), reportChooseItem.getContent());
    }


}
