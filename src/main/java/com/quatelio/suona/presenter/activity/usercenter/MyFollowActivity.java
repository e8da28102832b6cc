/*
 * Reads the user id from the route that open builds and gives it to the view for the title. getUid
 * is public and returns an empty string when the extra is missing.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.MyFollowedView;

import unnamed.ParamsBuilder;

/**
 * A user's follows: the films tab and the users tab, each loading its own list.
 */
@Route(path = "/activity/MyFollowActivity")
public class MyFollowActivity extends BasePresentActivity<MyFollowedView> {

    public static void open(String userId) {
        navigate("/activity/MyFollowActivity", ParamsBuilder.create().put("userId", userId).getParams());
    }

    @Override
    public Class<MyFollowedView> getViewClass() {
        return MyFollowedView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set from the id as soon as the base class has created the view.
        viewDelegate.setTitleForUser(getUid());
    }

    public String getUid() {
        String userId = getIntent().getStringExtra("userId");
        return userId == null ? "" : userId;
    }
}
