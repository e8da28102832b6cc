/*
 * Shows note search results in a vertical list whose rows open the note detail screen; setNotes
 * replaces the rows and addNotes appends more. initView hides the toolbar and creates the adapter
 * that every other method relies on, so it must run first. Each scroll of the list posts a
 * RefWrapper naming this view on the EventBus. The empty layout can be switched between a normal
 * one and a blank one.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.SearchNoteAdapter;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.SearchNote;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;

import java.util.List;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;
import org.greenrobot.eventbus.EventBus;
import unnamed.RefWrapper;

/**
 * 文章搜索结果页
 */
public class SearchResultNoteView extends BaseToolbarView {
    @BindView(R.id.rv_result_note)
    RecyclerView rvResultNote;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private SearchNoteAdapter adapter;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        getToolbar().setBarVisible(false);
        initRecyclerView();
    }

    private void initRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity2());
        rvResultNote.setLayoutManager(layoutManager);
        adapter = new SearchNoteAdapter();
        // Bound before setEmptyView, so the empty layout has a list to be inflated against.
        adapter.bindToRecyclerView(rvResultNote);
        adapter.setEmptyView(R.layout.include_search_empty);
        // A static handler is enough because a row click needs only the adapter's data, not this
        // view.
        adapter.setOnItemClickListener(SearchResultNoteView::onItemClick);
        rvResultNote.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires for each scroll step, so one fling posts many events.
                EventBus.getDefault().post(new RefWrapper(SearchResultNoteView.this));
            }
        });
    }

    private static void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchNote item = (SearchNote) adapter.getData().get(position);
        // The detail screen gets a Note built from the search row rather than a full note: only
        // its id, rule turned off, the id-only flag set, and the entry-page label.
        Note note = new Note();
        note.setNoteId(item.getId());
        note.setRule(false);
        note.setEmptyWithNoteId(true);
        note.setEntryPage("笔记搜索结果页");
        NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
    }

    public void showEmptyView() {
        adapter.setEmptyView(R.layout.include_search_empty);
    }

    public void showBlankEmptyView() {
        // Whichever empty layout was set last is what shows when the data is empty.
        adapter.setEmptyView(R.layout.include_search_empty_blank);
    }

    public void setNotes(List<SearchNote> list) {
        adapter.replaceData(list);
    }

    public void addNotes(List<SearchNote> list) {
        adapter.addData(list);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result_note;
    }

}
