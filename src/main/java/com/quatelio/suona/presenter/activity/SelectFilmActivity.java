/*
 * Lets a logged-in user choose preferred film categories. On creation it requests the category
 * list (only when a session exists) and records the start of the taste step; the view delegate
 * receives the returned list. Either button posts category ids to the category endpoint, with an
 * empty string on skip. When that post succeeds, the session is marked as having chosen
 * categories, the main screen opens and this screen finishes, so SetupActivity's navigateNext
 * stops sending the user here.
 */
package com.quatelio.suona.presenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.AddFilmFav;
import com.quatelio.suona.model.netbean.FilmHobby;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.SelectFilmView;

import unnamed.EventTracker;
import unnamed.HttpMethod;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.UserSession;

@Route(path = "/activity/SelectFilmActivity")
public class SelectFilmActivity extends BasePresentActivity<SelectFilmView> {

    @Override
    public Class<SelectFilmView> getViewClass() {
        return SelectFilmView.class;
    }

    @Override
    public void onLoadData() {
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFilmHobbies();
        EventTracker.getInstance().trackStartTaste();
    }

    private void loadFilmHobbies() {
        // Without a session nothing is fetched, so the delegate never receives a category list
        // from this screen.
        if (UserSession.getInstance().isLoggedIn()) {
            request(this,
                    HttpMethod.POST,
                    "/FlyTag/getCategoryList",
                    RequestParams.create().getParams(),
                    FilmHobby.class,
                    RequestOptions.create().setShowLoading(true));
        }
    }

    private void submitCategories(String tagIds) {
        request(this,
                HttpMethod.POST,
                "/FlyTag/setUserCategory",
                RequestParams.create()
                        .put("userId", UserSession.getInstance().getUserId())
                        .put("ids", tagIds)
                        .getParams(),
                AddFilmFav.class,
                RequestOptions.create().setShowLoading(true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_skip:
                EventTracker.getInstance().trackEndTaste(0, null);
                // Skipping still posts, with an empty id string, so it reaches the same success
                // branch that marks the step done and leaves.
                submitCategories("");
                break;
            case R.id.bt_enter:
                // The delegate supplies the chosen ids already joined into the single string the
                // endpoint takes.
                submitCategories(viewDelegate.getSelectedIds());
                break;
        }
    }

    @Override
    public void onSuccess(BaseBean result) {
        super.onSuccess(result);
        // The response bean's class tells the two requests apart, since both report through this
        // one callback.
        if (result instanceof FilmHobby) {
            viewDelegate.onBeanReceived(result);
        } else if (result instanceof AddFilmFav) {
            UserSession.getInstance().setCategorySelected();
            MainActivity.start(this);
            finish();
        }
    }
}
