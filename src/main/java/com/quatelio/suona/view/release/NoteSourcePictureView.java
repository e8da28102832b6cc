/*
 * Shows the note_source_view layout with the toolbar bar hidden and exposes its rv_picture list
 * through a bound field; nothing in this class sets an adapter or data on that list.
 */
package com.quatelio.suona.view.release;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import butterknife.BindView;

import com.quatelio.suona.R;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;

public class NoteSourcePictureView extends BaseToolbarView {

    @BindView(R.id.rv_picture)
    RecyclerView rvPicture;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs options) {
        super.initView(inflater, options);
        getToolbar().setBarVisible(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.note_source_view;
    }
}
