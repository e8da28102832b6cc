/*
 * Shows one note and pages its comments through BaseRvActivity's counter and refresh layout. If
 * the note handed in carries only an id, it is fetched first, and showNote runs when it arrives.
 * The view reports the user's actions as EventBus events (comment, like, delete, report, follow).
 * Each event is checked against this page's viewDelegate before a request is sent, and every
 * answer is routed in onSuccess by its bean type. Changes made on other screens reach this page as
 * NoteOpenOptions and NoteCollectEvent.
 */
package com.quatelio.suona.presenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.Comment;
import com.quatelio.suona.model.netbean.DeleteComment;
import com.quatelio.suona.model.netbean.DeleteNote;
import com.quatelio.suona.model.netbean.Newest;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.Report;
import com.quatelio.suona.model.netbean.ReportDetail;
import com.quatelio.suona.model.netbean.ReportDetailComment;
import com.quatelio.suona.model.netbean.ServerComment;
import com.quatelio.suona.model.netbean.Zan;
import com.quatelio.suona.model.netbean.ZanComment;
import com.quatelio.suona.presenter.base.BaseRvActivity;
import com.quatelio.suona.view.NoteDeatilPageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumLabel;
import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.AttentionEvent;
import unnamed.ChooseItem;
import unnamed.CommonUtils;
import unnamed.CountedRef;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.LikeEvent;
import unnamed.MediaLabel;
import unnamed.NoteCollectEvent;
import unnamed.NoteOpenOptions;
import unnamed.ParamsBuilder;
import unnamed.PlaybackManager;
import unnamed.SendCommentEvent;

/**
 * One note with its comments: the note comes from the opener, or only its id does and the note is
 * loaded; comments are paged below it.
 */
@Route(path = "/activity/NoteDeatilPageActivity")
public class NoteDeatilPageActivity extends BaseRvActivity<NoteDeatilPageView> {
    /**
     * The report type of a comment; any other type reports the note.
     */
    private static final int TYPE_COMMENT = 5;

    /**
     * Every request reads its id. It is replaced by the loaded copy or by a changed copy posted
     * from another screen.
     */
    Note note;
    /**
     * The comment to scroll to once the first page of comments is shown; cleared after that.
     */
    String commentId;
    /**
     * "1" opens the comment input once the note is shown.
     */
    String openComment;
    /**
     * The state asked for by the last like request, read back when its answer arrives.
     */
    boolean liked;
    /**
     * Kept until the delete answer arrives, which carries no id.
     */
    private String deletedCommentId;

    /**
     * Opens a note. The comment input opens when the last argument is "1", so both
     * (note, "", "", "", "1") and (note, "", "", pageTag, pageFrom, "1") open it.
     */
    public static void openNoteDetail(Note note, String commentId, String sourcePage, String pageTag, String pageFrom, String... openComment) {
        // Only exactly "1" is passed on as "1"; any other value becomes "". A null commentId is
        // sent as "".
        String open = openComment.length > 0 ? openComment[0] : pageFrom;
        navigate("/activity/NoteDeatilPageActivity", ParamsBuilder.create()
                .put("note", note)
                .put("commentId", commentId == null ? "" : commentId)
                .put("sourcePage", sourcePage)
                .put("pageTag", pageTag)
                .put("pageFrom", pageFrom)
                .put("openComment", "1".equals(open) ? "1" : "")
                .getParams());
    }

    @Override
    public Class<NoteDeatilPageView> getViewClass() {
        return NoteDeatilPageView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values are read directly from the intent rather than injected.
        note = (Note) getIntent().getSerializableExtra("note");
        commentId = getIntent().getStringExtra("commentId");
        openComment = getIntent().getStringExtra("openComment");
        // With no note there is nothing to request, so the page closes at once.
        if (note == null) {
            finish();
            return;
        }
        // A note carrying only its id is fetched first, and the true flag is passed with that
        // request.
        if (note.isEmptyWithNoteId()) {
            ApiRequests.fetchNoteDetail(this, note.getNoteId(), true);
        } else {
            showNote();
        }
    }

    private void showNote() {
        // A deleted note shows the deleted state only: no comments are loaded and the input does
        // not open.
        if (note.getIsDelete()) {
            viewDelegate.showIllegalState();
            return;
        }
        viewDelegate.bindNote(note);
        loadPage(page);
        if ("1".equals(openComment)) {
            viewDelegate.openCommentInput();
        }
    }

    @Override
    public void onLoadData() {
        // A retry repeats whichever step is still missing: the note itself while it holds only its
        // id, otherwise the current comment page.
        if (note.isEmptyWithNoteId()) {
            ApiRequests.fetchNoteDetail(this, note.getNoteId(), true);
        } else {
            loadPage(page);
        }
    }

    @Override
    protected void loadPage(int page) {
        ApiRequests.fetchNoteComments(this, note.getNoteId(), page, 1);
    }

    /**
     * The video header's tap opens the note on the video page.
     */
    @Override
    public void onClick(View view) {
        if (view == viewDelegate.getVideoPlayer()) {
            VideoDetailActivity.openVideoDetail(note, -1, "", "", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentNote(SendCommentEvent event) {
        // Blank content is ignored. The reply target comes from the view, so the same call posts
        // both top-level comments and replies.
        if (event.getSource() == viewDelegate && !CommonUtils.isEmpty(event.getContent())) {
            ApiRequests.postComment(this, event.getContent(), note.getNoteId(), note.getFnType(), viewDelegate.getReplyToId());
        }
    }

    /**
     * Type 5 likes a comment, any other type the note. A current state of 1 unlikes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanOrCancel(LikeEvent event) {
        if (event.getSource() == viewDelegate) {
            // A current state of 1 gives liked false and action 2; any other state gives liked
            // true and action 1.
            liked = event.getLikeState() != 1;
            // The response class depends on the target, so onSuccess can tell a comment's answer
            // (ZanComment) from the note's (Zan).
            ApiRequests.starNote(this, event.getTargetId(), event.getTargetType(), liked ? 1 : 2,
                    event.getTargetType() == TYPE_COMMENT ? ZanComment.class : Zan.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteComment(MediaLabel event) {
        if (event.getItem() == viewDelegate) {
            deletedCommentId = event.getLabel();
            ApiRequests.deleteComment(this, event.getLabel());
            EventTracker.getInstance().trackDeleteComment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReport(CountedRef event) {
        if (event.getItem() == viewDelegate) {
            // Comment report themes are requested as ReportDetailComment, so their answer goes to
            // reportComment; every other type answers as Report and goes to reportNote.
            if (event.getCount() == TYPE_COMMENT) {
                ApiRequests.fetchReportThemes(this, TYPE_COMMENT, ReportDetailComment.class);
            } else {
                ApiRequests.fetchReportThemes(this, event.getCount());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(AlbumLabel event) {
        if (event.getItem() == viewDelegate) {
            ApiRequests.deleteNote(this, event.getLabel(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeUserRelationship(AttentionEvent event) {
        if (event.getSource() == viewDelegate) {
            // The relation type is sent as its decimal string.
            ApiRequests.follow(this, event.getUserId(), event.getType() + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteCollected(NoteCollectEvent event) {
        // Only the note on screen is updated; isRemoved false means the note is now collected.
        if (note != null && note.getNoteId().equals(event.getNoteId())) {
            viewDelegate.updateCollectState(!event.isRemoved());
        }
    }

    /**
     * Another screen changed this note (its own changes arrive here as the same object).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNoteFromOtherActivity(NoteOpenOptions options) {
        Note changed = options.getNote();
        // A post whose object is this same note is skipped. That covers the post sent after this
        // page deletes the note, which reaches this handler too.
        if (note != null && changed != null && changed != note && note.getNoteId().equals(changed.getNoteId())) {
            note = changed;
            viewDelegate.updateNoteState(changed, false);
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof Newest) {
            // The first note of the answer replaces the placeholder; an empty list counts as a
            // note that cannot be shown.
            List<Note> notes = ((Newest) bean.data).getNewest();
            if (notes == null || notes.isEmpty()) {
                viewDelegate.showIllegalState();
                return;
            }
            // The opener's entryPage is copied onto the loaded note before that note takes the
            // field's place.
            String entryPage = note.getEntryPage();
            note = notes.get(0);
            note.setEntryPage(entryPage);
            showNote();
        } else if (bean instanceof Comment) {
            // A null list becomes empty, so both the list and checkNoMore always receive a list.
            ArrayList<Comment> comments = ((Comment) bean).data == null ? new ArrayList<>() : ((Comment) bean).data;
            if (page == 1) {
                refreshLayout.finishRefresh();
                viewDelegate.setCommentList(comments);
                // Scrolling is only tried after the first page is in the adapter.
                scrollToComment();
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.appendComments(comments);
            }
            viewDelegate.checkNoMore(comments);
        } else if (bean instanceof ServerComment) {
            // Only code 1000 counts as posted. The comments are then reloaded from page 1 so the
            // new one appears.
            if (bean.code == 1000) {
                viewDelegate.showMessage("发送成功  (⸝⸝⍢⸝⸝) ෆ");
                viewDelegate.onCommentPosted();
                page = 1;
                loadPage(page);
            }
        } else if (bean instanceof ZanComment) {
            viewDelegate.updateCommentLikeState(liked);
        } else if (bean instanceof Zan) {
            viewDelegate.showNetError(liked);
        } else if (bean instanceof DeleteComment) {
            viewDelegate.showTip("删除成功  (⸝⸝⍢⸝⸝) ෆ");
            viewDelegate.removeComment(deletedCommentId);
        } else if (bean instanceof ReportDetailComment) {
            // The choice the user picks is handed to reportComment together with its position.
            DialogUtils.showChooseList(this, (ArrayList<ChooseItem>) bean.data, this::reportComment);
        } else if (bean instanceof Report) {
            DialogUtils.showChooseList(this, (ArrayList<ChooseItem>) bean.data, this::reportNote);
        } else if (bean instanceof ReportDetail) {
            viewDelegate.showTip(getString(R.string.thanks));
        } else if (bean instanceof DeleteNote) {
            // The flag and the post tell other screens the note is gone before this page closes.
            AppConfig.RefreshFlags.noteChanged = true;
            EventBus.getDefault().post(new NoteOpenOptions(note, true));
            viewDelegate.showTip("删除成功  (⸝⸝⍢⸝⸝) ෆ");
            finish();
        } else if (bean instanceof AddFollowBlack) {
            // The follow answer flips the follow button and sets the flag that other screens read
            // to refresh their follow data.
            AppConfig.RefreshFlags.followUserChanged = true;
            viewDelegate.toggleFollow();
        }
    }

    /**
     * A note that can't be loaded (deleted, or an unknown id) shows the deleted-note state.
     */
    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        if (bean instanceof Newest) {
            viewDelegate.showIllegalState();
        }
    }

    private void reportComment(ChooseItem item, int position) {
        // The comment is reported through the view's pending reply id, with TYPE_COMMENT as its
        // type.
        ApiRequests.submitReport(this, ((ReportDetailComment) item).getId(), viewDelegate.getPendingReplyId(), TYPE_COMMENT, null);
    }

    private void reportNote(ChooseItem item, int position) {
        Report report = (Report) item;
        // A note is reported under its own fnType, and the chosen reason is then tracked.
        ApiRequests.submitReport(this, report.getId(), note.getNoteId(), note.getFnType(), null);
        EventTracker.getInstance().trackReportNote(note.getNoteId(), note.getNote(), report.getId(), report.getContent());
    }

    /**
     * Scrolls once to the comment the page was opened for, when it is on the first page.
     */
    private void scrollToComment() {
        if (CommonUtils.isEmpty(commentId)) {
            return;
        }
        List data = viewDelegate.getAdapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (commentId.equals(((Comment) data.get(i)).getReplayId())) {
                RecyclerView list = viewDelegate.getRootView().findViewById(R.id.rv_note);
                // Headers come before the data rows, so their count is added. For example, one
                // header and a match at index 3 scroll to position 4.
                list.scrollToPosition(i + viewDelegate.getAdapter().getHeaderLayoutCount());
                break;
            }
        }
        // The id is cleared whether or not it was found, so later first-page reloads, such as
        // after posting, never scroll again.
        commentId = "";
    }

    @Override
    public void onBackPressed() {
        // When the video is in full-screen, Back only leaves full-screen and the page stays open.
        if (PlaybackManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewDelegate.getVideoPlayer() != null) {
            // The player may be absent, for a note without a video header.
            viewDelegate.getVideoPlayer().onVideoPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All players are released when the page goes away.
        PlaybackManager.releaseAllVideos();
    }
}
