/*
 * Opens a full-screen picture pager with a shared-element transition when a source view is given.
 * Both launch variants end in open, which puts every value into router extras; onCreate reads them
 * back, fills the view, and tracks a start event that onDestroy closes with an end event.
 * getFromType exposes where the pictures came from.
 */
package com.quatelio.suona.presenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quatelio.suona.model.netbean.NoteImage;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.PictureLookupView;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.PageType;

/**
 * Full-screen pictures to swipe through; a long press offers to save one, except for pictures of
 * a note being written (PageType.RELEASE).
 */
@Route(path = "/activity/PicLookUpActivity")
public class PicLookUpActivity extends BasePresentActivity<PictureLookupView> {
    /**
     * The transition name is used both in the launch options and on this page's root view, and the
     * two must match for the shared-element animation to run.
     */
    private static final String SHARED_NAME = "picture";

    private PageType fromType;
    /**
     * For the tracking events: the entry page, the note's text and the note's id.
     */
    private String title;
    private String type;
    private String noteId;

    /**
     * type is the note's text and extra its id, as NoteImageAdapter passes them.
     */
    public static void launch(BasePresentActivity activity, View shared, ArrayList<String> urls, int index, String title, ArrayList<NoteImage> images, String type, String... extra) {
        // The page type is always DEFAULT here, and the optional last argument becomes noteId, or
        // "" when it is absent.
        open(activity, shared, urls, index, PageType.DEFAULT, title, images, type, extra.length > 0 ? extra[0] : "");
    }

    public static void launch(BasePresentActivity activity, View shared, List<String> urls, int index, PageType from, String title, ArrayList<NoteImage> images, String type) {
        // The caller picks the page type here, and there is no note id.
        open(activity, shared, urls, index, from, title, images, type, "");
    }

    private static void open(BasePresentActivity activity, View shared, List<String> urls, int index, PageType from, String title, ArrayList<NoteImage> images, String type, String noteId) {
        // The urls are copied into a new ArrayList because the extra requires that type while
        // launch accepts any List.
        Postcard postcard = ARouter.getInstance().build("/activity/PicLookUpActivity")
                .withStringArrayList("urls", new ArrayList<>(urls))
                .withInt("index", index)
                .withSerializable("from", from)
                .withString("title", title)
                .withSerializable("images", images)
                .withString("type", type)
                .withString("noteId", noteId);
        // Without a source view, the page opens with no scene transition.
        if (shared != null) {
            postcard.withOptionsCompat(ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shared, SHARED_NAME));
        }
        postcard.navigation(activity);
    }

    @Override
    public Class<PictureLookupView> getViewClass() {
        return PictureLookupView.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromType = (PageType) getIntent().getSerializableExtra("from");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        noteId = getIntent().getStringExtra("noteId");
        // A missing url list becomes empty and a missing index starts at 0, so the view always
        // gets a list.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewCompat.setTransitionName(viewDelegate.getRootView(), SHARED_NAME);
        viewDelegate.setImages(urls == null ? new ArrayList<>() : urls, getIntent().getIntExtra("index", 0),
                (ArrayList<NoteImage>) getIntent().getSerializableExtra("images"));
        // Paired with the end event in onDestroy, which uses the same three values.
        EventTracker.getInstance().trackStartPicDetail(title, noteId, type);
    }

    public PageType getFromType() {
        return fromType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.getInstance().trackEndPicDetail(title, noteId, type);
    }
}
