/*
 * Shows a paged list of topics and hands the tapped one back to AddTopicActivity. Pages arrive as
 * TopicWarp beans: page 1 restarts the list with an extra entry that has a fixed title and no
 * other fields set, and later pages are appended. The topics list is kept beside the adapter so a
 * click position can be mapped back to a Topic.
 */
package com.quatelio.suona.view.release;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.AddTopicAdapter;
import com.quatelio.suona.model.netbean.Topic;
import com.quatelio.suona.model.netbean.TopicWarp;
import com.quatelio.suona.presenter.activity.release.AddTopicActivity;

import java.util.ArrayList;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;

/**
 * 添加话题模块
 */

public class AddTopicView extends BaseToolbarView {
    @BindView(R.id.rv_all_topics) RecyclerView rvAllTopics;

    private AddTopicAdapter adapter;
    /**
     * Must stay index-aligned with the adapter rows, because a click position is used directly as
     * an index into it.
     */
    private ArrayList<Topic> topics;

    @Override public int getLayoutId() {
        return R.layout.activity_add_topic;
    }

    @Override public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        getToolbar().setCustomTitle("\u6dfb\u52a0\u8bdd\u9898");

        initRecyclerView();
    }

    @Override public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);

        if (bean instanceof TopicWarp) {
            TopicWarp data = (TopicWarp) bean;
            // The activity's page field decides the branch: 1 restarts the list, any other value
            // appends.
            if (((AddTopicActivity) getActivity2()).page == 1) {
                Topic item = new Topic();
                item.setTitle("\u4e0d\u53c2\u4e0e\u4efb\u4f55\u8bdd\u9898");
                topics = data.data.getList();
                // The fixed-title entry goes to index 0 of the received list, so topics.get(0) is
                // that entry and the first received topic moves to index 1.
                topics.add(0, item);
                adapter.replaceData(data.data.getList());
            }
            else {
                topics.addAll(data.data.getList());
                adapter.addData(data.data.getList());
            }
            // Called for first and later pages alike with the page just received; checkNoMore is
            // inherited, as this class does not define it.
            checkNoMore(data.data.getList());
        }
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }
    //******************************** recycler view ********************************

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity2());
        adapter = new AddTopicAdapter();
        rvAllTopics.setLayoutManager(linearLayoutManager);
        adapter.bindToRecyclerView(rvAllTopics);
        adapter.setOnItemClickListener((adapter, view1, position) -> onTopicClick(adapter, view1, position));
    }

    /**
     * Uses the clicked row position as the topics index, so row 0 on a restarted list returns the
     * fixed-title entry.
     */
    private void onTopicClick(BaseQuickAdapter adapter, View view1, int position) {
        ((AddTopicActivity) getActivity2()).finishWithTopic(topics.get(position));
    }
}
