/*
 * Shows the note_source_video layout with the toolbar bar hidden, binding a video list and a
 * SmartRefreshLayout. No adapter, data or refresh listener is set up in this class, so whatever
 * fills them has to do so through these fields.
 */
package com.quatelio.suona.view.release;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;

public class NoteSourceVideoView extends BaseToolbarView {

    @BindView(R.id.rv_video)
    RecyclerView rvVideo;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs options) {
        super.initView(inflater, options);
        getToolbar().setBarVisible(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.note_source_video;
    }
}
