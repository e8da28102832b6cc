/*
 * Holds a public list of NoteItem rows, each reporting its own row type to a multi-type adapter:
 * rows with a noteYear are titles and all others are note items. ImageInfo describes one attached
 * media entry, with its size as strings and an int type code.
 */
package com.quatelio.suona.model.netbean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class UserNote extends BaseBean<UserNote> {

    public static final int USER_NOTE_TYPE_TITLE = 1;
    public static final int USER_NOTE_TYPE_ITEM = 2;

    /**
     * Starts as an empty list, so iterating it before any data arrives does nothing rather than
     * failing.
     */
    public List<NoteItem> newest = new ArrayList<>();

    public static class NoteItem implements MultiItemEntity {

        /**
         * isLocal and fnType start at false and -1 rather than Java defaults, so an untouched
         * fnType can be told apart from an explicit 0.
         */
        public boolean isLocal = false;
        public int fnType = -1;

        public String noteYear;
        public String day;
        public String noteId;
        public String userId;
        public String userName;
        public String portrait;
        public long releaseTime;

        public int status;
        public String noteVideoUrl;

        public String note;
        public String year;
        public String month;
        public String topicId;
        public String topicTitle;
        public int likeNum;
        public int forwardNum;
        public int commentNum;
        public int isCollect;
        public int isLike;
        /**
         * Created empty, so a note without media still has a list to iterate.
         */
        public List<ImageInfo> noteUrls = new ArrayList<>();
        public boolean isExpand;

        /**
         * The row type depends on noteYear alone. Example: a null or "" noteYear gives 2 (item),
         * while any non-empty noteYear gives 1 (title), whatever the other fields hold.
         */
        @Override
        public int getItemType() {
            if (!TextUtils.isEmpty(noteYear)) {
                return USER_NOTE_TYPE_TITLE;
            } else {
                return USER_NOTE_TYPE_ITEM;
            }
        }
    }

    public static class ImageInfo {
        public String img;
        public String height;
        public String width;


        /**
         * Leaves every field at its default, so type is 0, which is none of the kinds listed
         * below.
         */
        public ImageInfo() {
        }

        /**
         * Sets all four fields in one step; height and width stay strings here too.
         */
        public ImageInfo(String img, String height, String width, int type) {
            this.img = img;
            this.height = height;
            this.width = width;
            this.type = type;
        }

        public int type;//类型说明：1 图片 2 音频  3 文本 4 音视频
    }

}
