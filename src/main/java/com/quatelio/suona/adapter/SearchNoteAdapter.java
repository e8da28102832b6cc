/*
 * Shows note search results in two layouts, with and without a cover image. HighlightTextBuilder
 * colors the parts of the note text marked with "<%@@%>" red and the rest dark. Author, comment
 * count and like count follow the text. Only item type 0 loads a cover, at small-image size.
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.SearchNote;

import unnamed.HighlightTextBuilder;
import unnamed.ImageType;

public class SearchNoteAdapter extends MyBaseMutiItemQuickAdapter {


    public SearchNoteAdapter() {
        super(null);
        setLayoutForType(0, R.layout.item_search_note);
        setLayoutForType(1, R.layout.item_search_note_no_image);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindSearchNote((MyViewHolder) helper, (SearchNote) item);
    }

    protected void bindSearchNote(MyViewHolder holder, SearchNote article) {

        holder.setText(R.id.tv_note, HighlightTextBuilder.from((CharSequence) article.getDetails()).setMarker("<%@@%>")
                .setHighlightColor(holder.getContext().getResources().getColor(R.color.color_E02128))
                .setNormalColor(holder.getContext().getResources().getColor(R.color.color_22262D)).build())
                .setText(R.id.tv_author, article.getNickname())
                .setText(R.id.tv_comment,  article.getCommentNum() + "评论")
                .setText(R.id.tv_zan,  article.getStarNum() + "赞");

        // Type 1 rows have no cover to fill. Type 0 requires getPicPath to return a picture.
        if (article.getItemType() == 0) {
             holder.loadImageFromUrl(R.id.im_cover, FeimuApp.getInstance().getQiNiuWholeAdress(article.getPicPath().getImg(), ImageType.LIST_SMALL_IMG), 2, "");
        }
    }
}
