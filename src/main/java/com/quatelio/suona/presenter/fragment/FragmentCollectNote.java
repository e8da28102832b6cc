/*
 * Shows a bottom dialog that lists folders so a note can be collected into one or removed from it.
 * Folders load page by page through loadNotes, and pageIndex is shared by refresh, load-more and
 * the response callbacks. Those callbacks use pageIndex to decide whether to finish a refresh or a
 * load-more. Folder actions arrive as NoteSummary events on the main thread and send the collect
 * request. Its response shows the result, posts a NoteCollectEvent, raises the folder refresh flag
 * and closes the dialog.
 */
package com.quatelio.suona.presenter.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.AllFolder;
import com.quatelio.suona.model.netbean.CollectNote;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.base.BasePresentDialogFragment;
import com.quatelio.suona.view.CollectNoteView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.CommonUtils;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.NoteCollectEvent;
import unnamed.NoteSummary;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.ParamsBuilder;
import unnamed.RefreshLayout;
import unnamed.RefreshState;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择收藏夹的卡片列表
 */
@Route(path = "/fragment/FragmentCollectNote")
public class FragmentCollectNote extends BasePresentDialogFragment<CollectNoteView> {

    @Override
    public Class<CollectNoteView> getViewClass() {
        return CollectNoteView.class;
    }

    public SmartRefreshLayout refreshLayout;
    /**
     * These fields are filled from the arguments under these same names, which newInstance
     * supplies.
     */
    @Autowired
    String userId;
    @Autowired
    String noteId;
    @Autowired
    String type;
    @Autowired
    Note note;

    /**
     * The page last requested; a value of 1 makes the next response replace the list instead of
     * appending to it.
     */
    public int pageIndex = 1;
    /**
     * Set once the first page succeeds, so that later onResume calls neither set up the refresh
     * layout again nor reload.
     */
    boolean dataLoaded = false;

    @Override
    public void onResume() {
        super.onResume();

        // 数据未加载且未发起收藏请求时，初始化刷新控件并加载列表
        if (!dataLoaded && !viewDelegate.isCollectRequested()) {
            // The layout is looked up in the delegate's root view; initRefresh then wires both
            // listeners and fetches the first page.
            refreshLayout = (SmartRefreshLayout) viewDelegate.getRootView().findViewById(R.id.refreshLayout);
            refreshLayout.setEnableLoadMore(true);
            initRefresh(refreshLayout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;

        }
    }

    /**
     * The parameter keys match the ones read back into the autowired fields.
     */
    public static FragmentCollectNote newInstance(String noteId, String userId, String type,
                                                  Note note) {
        return (FragmentCollectNote) ServiceRouter.getInstance().navigate("/fragment/FragmentCollectNote",
                ParamsBuilder.create().put("noteId",noteId).put("userId",userId).put("type",type)
                .put("note",note).getParams());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Fixes the height at 402dp, converted to pixels for the device density, and adds a
        // rounded top background, dimming, and dismissal on an outside touch.
        setHeight(DensityUtil.dp2px(getContext(),402f));
        setWindowBackground(getActivity().getResources()
                .getDrawable(R.drawable.bg_top_white_round));
        setDimBackground(true);
        setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void initRefresh(SmartRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
        loadNotes(pageIndex);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadNotes(pageIndex);
    }

    /**
     * Advances the page before requesting it; if that load-more fails, the failure callbacks step
     * the page back.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        pageIndex++;
        loadNotes(pageIndex);
    }

    @Override
    public void onStart() {
        super.onStart();

        // After a collect has been requested, every start reloads the list from page 1.
        if (viewDelegate.isCollectRequested()) {
            pageIndex = 1;
            loadNotes(1);
        }
    }

    /**
     * State from the last NoteSummary event, read back in onSuccess when the collect response
     * arrives; collected is true unless maxPages is 1.
     */
    boolean collected;
    int collectResult;
    NoteSummary collectEvent;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectOrCancel(NoteSummary event) {
        // Events carrying another delegate are ignored, so only this dialog's own list sends a
        // request.
        if (event.getKind() != viewDelegate){
            return;
        }
        collected = event.getMaxPages() != 1;
        collectEvent = event;
        ApiRequests.collectNote(this, noteId,"" + type, event.getMaxPages(),
                event.getDescription(), CollectNote.class);
        // In onSuccess, a pageCount of 0 is treated as a cancel and any other value as a collect.
        collectResult = event.getPageCount();
    }

    private void loadNotes(int page) {
        ApiRequests.fetchFolderList(this, noteId, userId, "" + page);
    }

    @Override
    public void onFailure(BaseBean data) {
        super.onFailure(data);
        // Steps back only when a load-more was really running. For example, if page 3 fails,
        // pageIndex returns to 2, so the next load-more asks for page 3 again.
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
        } else {
            if (refreshLayout.getState() == RefreshState.Loading) {
                pageIndex--;
            }
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onError(Throwable err, boolean isIoThread) {
        super.onError(err, isIoThread);
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
        } else {
            if (refreshLayout.getState() == RefreshState.Loading) {
                pageIndex--;
            }
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onSuccess(BaseBean data) {
        super.onSuccess(data);

        if (data instanceof AllFolder) {
            if (pageIndex == 1) {
                refreshLayout.finishRefresh();
                viewDelegate.replaceFolders(((AllFolder) data.data).list);
                dataLoaded = true;
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.appendFolders(((AllFolder) data.data).list);
            }
        } else if(data instanceof CollectNote) {
            if (collectResult == 0) {
                viewDelegate.showMessage("取消成功  ( ´△｀)");
                EventBus.getDefault().post(new NoteCollectEvent(false,noteId));
            } else {
                DialogUtils.showCollectSuccessDialog(getActivity(),collectEvent.getSortOrder(),
                        collectEvent.getShareUrl(),collectEvent.getCoverUrl(),collectEvent.getDescription());
                EventBus.getDefault().post(new NoteCollectEvent(true,noteId));

                //埋点
                if (note != null && !CommonUtils.isEmpty(collectEvent.getTitle())) {
                    EventTracker.getInstance().trackJoinFavorite(collectEvent.getShareUrl(),
                            collectEvent.getTitle(),collectEvent.isVisible(),note.getEntryPage(),noteId,note.getNote(),
                            note.getTopicTitle(),note.getMovie() == null ? "" : note.getMovie().getTitle(),
                            note.getMovie() == null ? "" : note.getMovie().getId(),note.getUserName(),
                            note.getFlyCode());
                }
            }
            // Raised for both cancel and collect results, just before the dialog closes.
            AppConfig.RefreshFlags.folderNeedRefresh = true;
            dismiss();
        }
    }
}
