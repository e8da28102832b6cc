/*
 * Binds topic rows for the add-topic list: the row at adapter position 0 shows a fixed local icon
 * with its title, and every other row loads the topic image from its URL.
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Topic;

import unnamed.ImageType;

/**
 * "加话题"页面的话题adapter
 */
public class AddTopicAdapter extends MyBaseAdapter {

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindTopic((MyViewHolder) helper, (Topic) item);
    }

    public AddTopicAdapter() {
        super(R.layout.item_add_topic);
    }

    protected void bindTopic(MyViewHolder helper, Topic topic) {
        // The check uses the live adapter position rather than the data, so whichever item sits
        // first gets the built-in icon instead of a network image.
        if (helper.getAdapterPosition() == 0) {
            helper.setImageResource(R.id.iv_topic_head, R.mipmap.icon_bitmap);
            helper.setText(R.id.tv_toplic_name, topic.getTitle());
        } else {
            helper.loadImageCentered(R.id.iv_topic_head, topic.getUrl(),4, ImageType.ADD_TOPIC).setText(R.id.tv_toplic_name, topic.getTitle());
        }
    }
}
