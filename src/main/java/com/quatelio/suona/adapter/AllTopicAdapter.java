/*
 * Binds rows for the full topic list: cover image, title, note count with a suffix from resources,
 * and an activity badge. A topic-shown tracking event is sent from inside the bind.
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Topic;

import unnamed.CommonUtils;
import unnamed.EventTracker;
import unnamed.ImageType;

/**
 * 全部话题的adapter
 */
public class AllTopicAdapter extends MyBaseAdapter {

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindTopic((MyViewHolder) helper, (Topic) item);
    }

    public AllTopicAdapter() {
        super(R.layout.item_topic);
    }

    protected void bindTopic(MyViewHolder helper, Topic topic) {
        // The activity badge is visible only when tagStatus is non-empty.
        helper.loadImageCentered(R.id.iv_topic_head, topic.getUrl(),4, ImageType.ALL_TOPIC)
                .setText(R.id.tv_toplic_name, topic.getTitle())
                .setText(R.id.tv_topic_number, topic.getNotesNum() + helper.getStringById(R.string.topic_number))
                .setVisible(R.id.tv_topic_activity, !CommonUtils.isEmpty(topic.getTagStatus()));
        {
            // This runs on every bind, so a row that scrolls away and is bound again reports the
            // same topic again.
            EventTracker.getInstance().trackShowTopic("全部话题", topic.getId(), topic.getTitle());
        }
    }
}
