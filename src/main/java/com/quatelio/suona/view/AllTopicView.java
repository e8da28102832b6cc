/*
 * Shows every topic in a vertical RecyclerView under a toolbar titled from R.string.all_topic.
 * Callers fill the list through replaceTopics for a fresh load and addTopics for further pages. A
 * tap opens TopicDetailActivity for that topic.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.AllTopicAdapter;
import com.quatelio.suona.model.netbean.Topic;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;

import java.util.ArrayList;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;

public class AllTopicView extends BaseToolbarView {


    /**
     * Created in initList, so addTopics, replaceTopics and getAdapter need initView to have run
     * first.
     */
    AllTopicAdapter adapter;

    @BindView(R.id.rv_all_topics)
    RecyclerView rvAllTopics;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_topics;
    }


    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);
        getToolbar().setCustomTitle(getStringById(R.string.all_topic));
        initList();
    }

    private void initList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity2());
        adapter = new AllTopicAdapter();
        rvAllTopics.setLayoutManager(linearLayoutManager);
        // Binding the adapter to the RecyclerView lets the adapter use the list directly, for
        // example to show a load-more footer.
        adapter.bindToRecyclerView(rvAllTopics);
        adapter.setOnItemClickListener((adapter, view, position) -> onTopicItemClick(adapter, view, position));
    }

    private static void onTopicItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the adapter's own data, so it matches the tapped row.
        Topic topic = (Topic) adapter.getData().get(position);
        // "全部话题" is passed as the label of where the detail screen was opened from.
        TopicDetailActivity.launch(topic.getId(), "全部话题");
    }

    /**
     * Appends the topics to the end of the current list.
     */
    public void addTopics(ArrayList<Topic> topics) {
        adapter.addData(topics);
    }

    /**
     * Replaces the whole list, for a first load or a refresh.
     */
    public void replaceTopics(ArrayList<Topic> topics) {
        adapter.replaceData(topics);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

}
