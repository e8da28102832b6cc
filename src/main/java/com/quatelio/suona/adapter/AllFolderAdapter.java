/*
 * Binds folder rows, each showing a name, a private label, a note count and a horizontal strip of
 * the folder's notes. The strip is a nested RecyclerView with its own MineFollowNoteAdapter, built
 * fresh on every bind and hidden when the folder has no notes.
 */
package com.quatelio.suona.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.AllFolder;

public class AllFolderAdapter extends MyBaseAdapter {

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindFolder((MyViewHolder) helper, (AllFolder.Folders) item);
    }

    public AllFolderAdapter() {
        super(R.layout.item_folder);
    }

    protected void bindFolder(MyViewHolder holder, AllFolder.Folders item) {
        // A new layout manager and note adapter are made on each bind, so a recycled row never
        // keeps the previous folder's notes.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView listView = holder.getView(R.id.note_list);
        listView.setLayoutManager(mLayoutManager);
        MineFollowNoteAdapter adapter = new MineFollowNoteAdapter(holder.getContext());
        adapter.bindToRecyclerView(listView);
        if (item.noteInfo != null && item.noteInfo.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            adapter.replaceData(item.noteInfo);
            // Touch events on the inner strip are passed to the row's own view, so a tap over the
            // notes still reaches the row's touch handling.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return holder.itemView.onTouchEvent(event);
                }
            });
        } else {
            listView.setVisibility(View.GONE);
        }
        holder.setText(R.id.folder_name, item.ufName);
        // ufType "2" marks a private folder; any other value sets an empty label, so a recycled
        // row never keeps the previous folder's label.
        holder.setText(R.id.pupri, "2".equals(item.ufType) ? "私密" : "");
        holder.setText(R.id.note_count, item.noteNum + "条笔记");
    }
}
