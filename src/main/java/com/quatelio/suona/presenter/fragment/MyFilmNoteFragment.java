/*
 * Lists a user's film notes page by page, replacing the list for page 1 and appending later pages.
 * When fromType is MINE, the user id is re-read from the session on every load, so the list
 * follows the signed-in user. The shared noteChanged flag, which UserCenterFragmentFollowed sets
 * after a note is deleted, triggers a page-1 reload on resume or when the fragment is shown again.
 * The flag is cleared after that reload.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.UserCenterFilm;
import com.quatelio.suona.model.other.PushMessage;
import com.quatelio.suona.presenter.base.BaseRvFragment;
import com.quatelio.suona.view.usercenter.MyNoteFilmView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.NoteUpdateEvent;
import unnamed.PageType;
import unnamed.ParamsBuilder;
import unnamed.ServiceRouter;
import unnamed.ShowPopupEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;

@Route(path = "/fragment/MyFilmNoteFragment")
public class MyFilmNoteFragment extends BaseRvFragment<MyNoteFilmView> {

    /**
     * Filled from the "userId" argument by the generated injector. For MINE pages it is
     * overwritten by loadPage with the session user id.
     */
    @Autowired
    String userId;

    @Autowired
    PageType fromType;

    @Override
    public Class getViewClass() {
        return MyNoteFilmView.class;
    }

    @Override
    public void onLoadData() {
        loadPage(page);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the injected user id to the view delegate once the view exists.
        viewDelegate.setUserId(userId);
    }

    public static MyFilmNoteFragment newInstance(String userId, PageType fromType) {
        return (MyFilmNoteFragment) ServiceRouter.getInstance()
                .navigate("/fragment/MyFilmNoteFragment",
                        ParamsBuilder.create().put("userId", userId).put("fromType", fromType).getParams());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setShowButtomPopWindow(ShowPopupEvent event) {
        // On a popup event, a MINE page first shows the empty-null view; pages of any type then
        // reload page 1.
        if (fromType == PageType.MINE) {
            viewDelegate.showEmptyNullView();
        }
        // loadPage does not set page, so it is reset here. onSuccess reads page to choose
        // between replacing and appending.
        loadPage(1);
        page = 1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This check is repeated in onResume because showing a hidden fragment again calls
        // onHiddenChanged, not onResume. Clearing the flag after the reload stops the other path
        // from loading the list a second time.
        if (!hidden && AppConfig.RefreshFlags.noteChanged) {
            page = 1;
            loadPage(1);
            AppConfig.RefreshFlags.noteChanged = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.RefreshFlags.noteChanged) {
            page = 1;
            loadPage(1);
            AppConfig.RefreshFlags.noteChanged = false;
        }
    }

    @Override
    public void loadPage(int index) {
        if (fromType == PageType.MINE) {
            // For MINE, userId replaces the injected argument with the session user on each call.
            userId = UserSession.getInstance().getUserId();
        }
        ApiRequests.fetchUserCenterFilms(this, userId, "" + index);
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof UserCenterFilm) {
            // The page field, not the index passed to loadPage, decides between replacing and
            // appending, which is why callers set page to 1 around loadPage(1).
            if (page == 1) {
                refreshLayout.finishRefresh();
                viewDelegate.replaceFilms((ArrayList) ((UserCenterFilm) bean).data);
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.addFilms((ArrayList) ((UserCenterFilm) bean).data);
            }
            //检查是否加载更多
            viewDelegate.checkNoMore((List) ((UserCenterFilm) bean).data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNoteList(NoteUpdateEvent event) {
        // Only note updates that carry a PushMessage, and only on the MINE page, cause a reload;
        // other updates are ignored.
        if (event != null && event.data instanceof PushMessage) {
            if (fromType == PageType.MINE) {
                page = 1;
                loadPage(1);
            }
        }
    }
}
