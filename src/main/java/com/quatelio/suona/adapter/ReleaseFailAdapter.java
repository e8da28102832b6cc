/*
 * Lists posts that failed to publish, in two row types. Type 0 shows a post's date, text,
 * thumbnail, play badge and delete and re-release buttons. Type 1 is a closing "no more" row.
 * setPostsAndMarkLast marks the final post before replacing the data. getItemCount reports one row
 * more than the data holds, for the closing row.
 */
package com.quatelio.suona.adapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.ReleasePost;

import java.util.List;

import unnamed.TimeFormatter;

public class ReleaseFailAdapter extends MyBaseMutiItemQuickAdapter {
    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindReleasePost((MyViewHolder) helper, (ReleasePost) item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //call a middle method, so we can customize view holder
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        //call a middle method, so we can customize view holder
        bindItem((MyViewHolder) holder, position);
    }

    public void bindItem(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * Type 1 uses the closing-row layout and type 0 the normal post layout.
     */
    public ReleaseFailAdapter() {
        super(null);
        // 设置item的layout
        setLayoutForType(1, R.layout.item_user_note_fail_end);
        setLayoutForType(0, R.layout.item_user_fail_note_item);
    }

    /**
     * One position past the data is counted for the closing row, so three posts give four rows.
     */
    @Override
    public int getItemCount() {
        // 外加一个【没有更多】一行
        return super.getItemCount() + 1;
    }

    protected void bindReleasePost(MyViewHolder helper, ReleasePost item) {
        switch (item.getItemType()) {
            case 0:
                // 普通item
                String year = TimeFormatter.formatTimestamp(item.createTime, "yyyy年");
                String month = TimeFormatter.formatTimestamp(item.createTime, "M月");
                String day = TimeFormatter.formatTimestamp(item.createTime, "dd");
                helper.setText(R.id.note_day, day);
                helper.setText(R.id.note_mouth, month);
                helper.setText(R.id.note_year, year);
                helper.setText(R.id.note_content, item.releaseContent);

                helper.addOnClickListener(R.id.note_delete)
                        .addOnClickListener(R.id.note_release);
                //加载图片
                if(item.isVideo){
                    // Video posts use their local video path as the thumbnail; other posts use
                    // their first picture, or an empty url when they have no pictures.
                    helper.loadImageFromUrl(R.id.note_image, item.noteLocalUrls,4,"");
                }else{
                    helper.loadImageFromUrl(R.id.note_image, item.picList.isEmpty() ? "" : item.picList.get(0).img,4,"");
                }


                if (item.isVideo) {
                    helper.setVisible(R.id.image_play, true);
                } else {
                    helper.setVisible(R.id.image_play, false);
                }
//                只给最后一个添加线条
                if (item.isLast) {
                    // Only the post marked last shows the no_more view; here the flag passed to
                    // setGone means visible.
                    helper.setGone(R.id.no_more, true);
                } else {
                    helper.setGone(R.id.no_more, false);
                }
                break;
            case 1:
                // 添加 最后一行没有更多
                helper.setText(R.id.note_end, "没有更多了");
                helper.setVisible(R.id.note_end, true);
                break;
        }
    }

    // 对外的方法
    public void setPostsAndMarkLast(List<ReleasePost> list) {
        // 遍历发表失败 list,判断是否是最后一条 , 如果是最后一条则该item底部添加短线条
        for (int i = 0; i < list.size(); i++) {
            // Every flag is rewritten, so a post that was last in an earlier list loses the mark.
            // An empty list marks nothing.
            if (i == list.size() - 1) {
                list.get(i).isLast = true;
            } else {
                list.get(i).isLast = false;
            }
        }
        // Replacing the data after marking means the rows bind with the new flags.
        super.replaceData(list);
    }
}
