/*
 * Shows a film's full details from the FilmZoomDeatil passed in under "detail". The object is
 * serialized by start and read back into the autowired field before onCreate uses it.
 */
package com.quatelio.suona.presenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatelio.suona.model.netbean.FilmZoomDeatil;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.FilmDetailView;

import unnamed.ParamsBuilder;

/**
 * A film's full information, from the detail the film page already has; no request.
 */
@Route(path = "/activity/FilmDetailActivity")
public class FilmDetailActivity extends BasePresentActivity<FilmDetailView> {
    @Autowired
    FilmZoomDeatil detail;

    /**
     * The key "detail" must match the one the injector reads, or the field stays null.
     */
    public static void start(FilmZoomDeatil detail) {
        navigate("/activity/FilmDetailActivity",
                ParamsBuilder.create().put("detail", detail).getParams());
    }

    @Override
    public Class<FilmDetailView> getViewClass() {
        return FilmDetailView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // detail can be null when the extra is missing or no serialization service exists; in that
        // case the view is left unbound rather than crashing.
        if (detail != null) {
            viewDelegate.showDetail(detail);
        }
    }
}
