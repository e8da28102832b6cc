/*
 * Binds a two-type list of user notes. Type 1 rows show a year heading. Type 2 rows show the day,
 * month, text, first image, a play icon and a review-status cover. Both onBindViewHolder overloads
 * go through bindPosition, which saves the holder's context before the normal bind reaches
 * convertNote. Each item must be a UserNote.NoteItem whose getItemType returns the layout type.
 */
package com.quatelio.suona.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.UserNote;

import unnamed.ImageType;
import unnamed.LogUtil;

/**
 * 用户中心笔记adapter
 */
public class UserNoteAdapter extends MyBaseMutiItemQuickAdapter {
    Context context;

    /**
     * The adapter starts with no data. Item type 1 maps to the title layout and type 2 to the note
     * layout, and these numbers must match the cases in convertNote.
     */
    public UserNoteAdapter() {
        super(null);
        setLayoutForType(1, R.layout.item_user_note_title);
        setLayoutForType(2, R.layout.item_user_note_item);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        convertNote((MyViewHolder) helper, (UserNote.NoteItem) item);
    }

    /**
     * Both overloads are overridden so that, whichever one is called, the context is stored before
     * binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindPosition((MyViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindPosition((MyViewHolder) holder, position);
    }

    public void bindPosition(MyViewHolder holder, int position) {
        this.context = holder.getContext();
        super.onBindViewHolder(holder, position);
    }

    protected void convertNote(MyViewHolder holder, UserNote.NoteItem item) {
        ImageType iType;
        // Types other than 1 and 2 bind nothing, so their layouts stay as inflated or recycled.
        switch (item.getItemType()) {

            case 1:
                holder.setText(R.id.user_note_title, item.noteYear);
                break;

            case 2:
                holder.setText(R.id.note_day, item.day);
                holder.setText(R.id.note_mouth, item.month);
                holder.setText(R.id.note_content, item.note);

                iType =ImageType.LIST_SMALL_IMG;
                // The image size type is chosen from the first url's width and height strings.
                // Integer division means height 250 and width 100 give 2, which selects the
                // very-long type, while 199 and 100 give 1, which keeps the small type. A zero
                // width or a non-numeric size throws, is logged, and leaves the small type.
                if (item.noteUrls != null && item.noteUrls.size() > 0) {
                    try {
                        int i = Integer.parseInt(item.noteUrls.get(0).width);
                        int j = Integer.parseInt(item.noteUrls.get(0).height);

                        if (j / i >= 2) {
                            iType =ImageType.LIST_VERY_LONG_IMG;
                        }
                    } catch (Exception e) {
                        LogUtil.logWarn(e.getMessage());
                    }

                }


                // When noteUrls is null, no image call is made, so the view keeps whatever a
                // recycled holder last loaded.
                if (item.noteUrls != null) {
                    // A local note with at least one url loads its first url as given, without
                    // the remote address lookup.
                    if (item.isLocal && item.noteUrls.size() > 0) {

                        holder.loadImageFromUrl(R.id.note_image,
                                item.noteUrls.get(0).img,
                                4, "");
                    } else {
                        // A remote or local note with an empty url list shows the default
                        // background instead.
                        if (item.noteUrls.size() > 0)
                            holder.loadImageCentered(R.id.note_image,
                                    FeimuApp.getInstance().getQiNiuWholeAdress(item.noteUrls.get(0).img),
                                    4, iType);
                        else
                            holder.loadImageWithPlaceholder(R.id.note_image,
                                    "",
                                    4, R.drawable.bg_default);
                    }
                }

                // Note types 2 and 3 show the play icon, and every other type hides it.
                switch (item.fnType) {

                    case 2:
                    case 3:
                        holder.setVisible(R.id.image_play, true);
                        break;
                    default:
                        holder.setVisible(R.id.image_play, false);
                        break;
                }
                // Content is made visible first because only statuses 3 and 4 hide it. Without
                // this reset, a recycled holder would keep hidden text for a normal note.
                holder.setVisible(R.id.note_content, true);
                // Status 1 shows the "审核中" cover, status 2 hides the cover, and statuses 3 and 4
                // show "违规啦" and hide the text. Any other status leaves the cover as it was.
                switch (item.status) {
                    case 1:
                        holder.setVisible(R.id.cover, true);
                        holder.setText(R.id.cover, "审核中");
                        break;
                    case 2:
                        holder.setVisible(R.id.cover, false);

                        break;
                    case 3:
                    case 4:

                        holder.setVisible(R.id.cover, true);
                        holder.setText(R.id.cover, "违规啦");
                        holder.setVisible(R.id.note_content, false);
                        break;

                }
                break;


        }
    }
}
