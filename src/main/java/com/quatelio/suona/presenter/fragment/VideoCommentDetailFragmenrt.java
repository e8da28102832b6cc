/*
 * Shows and pages the comments of one note in a dialog fragment, and posts, likes, reports and
 * deletes comments on request from its view. onResume binds the note, wires up the refresh layout
 * and loads page 1. Pull-to-refresh reloads page 1, and load-more fetches the next page. Responses
 * go through onSuccess by bean type, while onFailure and onError close the refresh or load-more
 * indicator and roll back a failed load-more. The page field is the shared cursor that all three
 * handlers read to choose between refresh and load-more handling.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Comment;
import com.quatelio.suona.model.netbean.DeleteComment;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.ReportDetail;
import com.quatelio.suona.model.netbean.ReportDetailComment;
import com.quatelio.suona.model.netbean.ServerComment;
import com.quatelio.suona.model.netbean.ZanComment;
import com.quatelio.suona.presenter.base.BasePresentDialogFragment;
import com.quatelio.suona.view.VideoCommentDetailView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.ChooseItem;
import unnamed.CommonUtils;
import unnamed.CountedRef;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.HttpCallback;
import unnamed.JsonUtil;
import unnamed.LikeEvent;
import unnamed.MediaLabel;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.ParamsBuilder;
import unnamed.RefreshLayout;
import unnamed.SendCommentEvent;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/fragment/VideoCommentDetailFragmenrt")
public class VideoCommentDetailFragmenrt extends BasePresentDialogFragment<VideoCommentDetailView> implements HttpCallback<BaseBean> {

    /**
     * The current comment page, counted from 1. It is set to 1 before every reload and increased
     * by load-more.
     */
    public int page = 1;

    /**
     * Injected from the JSON "note" argument. Every comment request and posted comment reads its
     * note id.
     */
    @Autowired
    Note note;

    @Autowired
    boolean haveHeader;

    /**
     * Looked up from the view's root in onResume and used by the response handlers to stop the
     * refresh or load-more indicator. It is null until the first resume.
     */
    public SmartRefreshLayout refreshLayout;

    boolean liked;

    /**
     * True only between a load-more request and its outcome, so only that request's failure steps
     * page back.
     */
    private boolean loadingMore;

    /**
     * Id of the comment whose delete request was sent last; the view removes it when DeleteComment
     * arrives. A second delete sent before the first answer replaces it.
     */
    private String deletedCommentId;

    @Override
    public Class<VideoCommentDetailView> getViewClass() {
        return VideoCommentDetailView.class;
    }

    public static VideoCommentDetailFragmenrt newInstance(Note note, boolean haveHeader) {
        // The note is serialized to JSON because it travels as a string route argument, which the
        // injector parses back into a Note.
        String noteJson = JsonUtil.getInstance().toJson(note);
        return (VideoCommentDetailFragmenrt) ServiceRouter.getInstance()
                .navigate("/fragment/VideoCommentDetailFragmenrt",
                        ParamsBuilder.create().put("note", noteJson).put("haveHeader", haveHeader).getParams());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs on each resume, so the listeners are bound again and the first page is reloaded every
     * time the dialog comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewDelegate.bindNote(note);
        viewDelegate.showNetError(haveHeader);
        refreshLayout = viewDelegate.getRootView().findViewById(R.id.refreshLayout);
        bindRefreshListeners(refreshLayout);
        page = 1;
        loadComments(page);

    }


    private void bindRefreshListeners(SmartRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadComments(page);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // page is increased before the request and stepped back if the load-more fails.
        page += 1;
        loadingMore = true;
        loadComments(page);
    }

    protected void loadComments(int index) {
        //获取评论
        ApiRequests.fetchNoteComments(this, note.getNoteId(), index, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanOrCancel(LikeEvent event) {
        if (event.getSource() == viewDelegate) {
            // Example: a likeState of 1 sends 2 and expects liked to be false; other states send 1
            // and expect true. The view applies this when ZanComment arrives.
            liked = event.getLikeState() != 1;
            ApiRequests.starNote(this, event.getTargetId(), event.getTargetType(), event.getLikeState() == 1 ? 2 : 1, ZanComment.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentNote(SendCommentEvent event) {
        // Empty content is dropped before any request is sent, and the reply target is read from
        // the view.
        if (event.getSource() == viewDelegate && !CommonUtils.isEmpty(event.getContent())) {
            ApiRequests.postComment(this, event.getContent(), note.getNoteId(), note.getFnType(), viewDelegate.getReplyId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReport(CountedRef event) {
        if (event.getItem() == viewDelegate) {
            ApiRequests.fetchReportThemes(this, event.getCount(), ReportDetailComment.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteComment(MediaLabel event) {
        if (event.getItem() == viewDelegate) {
            ApiRequests.deleteComment(this, event.getLabel());
            EventTracker.getInstance().trackDeleteComment();
            // The id is kept so that the DeleteComment response knows which row to remove.
            deletedCommentId = event.getLabel();
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof Comment) {
            loadingMore = false;
            // Example: after a load-more, page is 2, so the comments are appended and tracked as a
            // load. A refresh sets page to 1, so they replace the list.
            if (page == 1) {
                refreshLayout.finishRefresh();
                viewDelegate.setComments((ArrayList) ((Comment) bean).data);
                EventTracker.getInstance().trackRefresh("评论");
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.appendComments((ArrayList) ((Comment) bean).data);
                EventTracker.getInstance().trackLoad("评论");
            }
            viewDelegate.checkNoMore((List) ((Comment) bean).data);

        } else if (bean instanceof ServerComment) {
            // Only a response code of 1000 counts as a successful post; the view's input is then
            // reset and page 1 is reloaded.
            if (((ServerComment) bean).code == 1000) {
                viewDelegate.showMessage("发送成功  (⸝⸝⍢⸝⸝) ෆ");
                viewDelegate.onCommentPosted();
                page = 1;
                loadComments(page);
            }
        } else if (bean instanceof ZanComment) {
            viewDelegate.updateLikeState(liked);
        } else if (bean instanceof ReportDetail) {
            viewDelegate.showTip(getString(R.string.thanks));
        } else if (bean instanceof ReportDetailComment) {
            // The report themes are shown as a choice list, and the picked item is cast to
            // ReportDetailComment in reportComment.
            DialogUtils.showChooseList((AppCompatActivity) getActivity(), (ArrayList<ChooseItem>) bean.data,
                    (item, index) -> VideoCommentDetailFragmenrt.this.reportComment(item, index));
        } else if (bean instanceof DeleteComment) {
            viewDelegate.showTip("删除成功  (⸝⸝⍢⸝⸝) ෆ");
            viewDelegate.removeComment(deletedCommentId);
        }
    }

    private void reportComment(ChooseItem item, int index) {
        // Reports the comment whose id the view holds, with a fixed type value of 5.
        ApiRequests.submitReport(this, ((ReportDetailComment) item).getId(), viewDelegate.getReportId(), 5, null);
    }

    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        // Example: a load-more from page 1 to page 2 fails, so page drops back to 1 and the next
        // load-more requests page 2 again. A failed page-1 load only stops the refresh indicator.
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            if (loadingMore) {
                loadingMore = false;
                page -= 1;
            }
        }
    }

    @Override
    public void onError(Throwable e, boolean isNetWorkError) {
        super.onError(e, isNetWorkError);
        // Handles errors the same way as onFailure, including network errors.
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            if (loadingMore) {
                loadingMore = false;
                page -= 1;
            }
        }
    }
}
