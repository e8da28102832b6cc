/*
 * Keeps the picked uploads in dataList, whose last entry is always a placeholder with an empty
 * img, and shows them in a three-column grid through the inner PicAdapter. addData inserts before
 * that placeholder, and getItemCount leaves the placeholder out once nine real entries are in, so
 * the add cell disappears. The add cell launches the picker for the remaining slots, and the
 * result returns to the hosting activity. A cell's remove mark deletes its entry and reports the
 * old position to the callback.
 */
package com.quatelio.suona.view.weidget.addpic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.quatelio.suona.model.other.UploadData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonCallBack;

/**
 * The editor's picture grid. Its data list always ends with an entry with no picture, shown as
 * the "add" cell, which opens the picker of pictures and videos (the activity gets request code
 * 188, and sends a single video to the trimmer); a picture's cell removes it. The callback
 * hears of each removal.
 */
public class AddPicView extends RecyclerView {
    private static final int MAX_PICTURES = 9;
    private static final int CHOOSE_REQUEST = 188;

    private final List<UploadData> dataList = new ArrayList<>();
    private CommonCallBack commonCallBack;

    public AddPicView(Context context) {
        this(context, null);
    }

    public AddPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the placeholder entry: its empty img is what onBindViewHolder turns into the add
        // cell, and addData and remove both count on it being last.
        dataList.add(new UploadData(""));
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(new PicAdapter());
    }

    public void addData(UploadData data) {
        // dataList holds at most ten entries, nine real ones plus the placeholder; a call made
        // when the list is full is ignored without notice.
        if (dataList.size() > MAX_PICTURES) {
            return;
        }
        // Inserting at size - 1 keeps the placeholder last. Example: with two pictures and the
        // placeholder (size 3), the new entry goes to index 2.
        dataList.add(dataList.size() - 1, data);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, with the placeholder as its last entry.
     */
    public List<UploadData> getDataList() {
        return dataList;
    }

    public void setCommonCallBack(CommonCallBack commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    private void openPicker() {
        // The context is cast to Activity, so the grid must be inflated with an activity context.
        // maxSelectNum is the number of free slots: with three pictures (size 4) the picker allows
        // 9 + 1 - 4 = 6.
        PictureSelector.create((Activity) getContext())
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(MAX_PICTURES + 1 - dataList.size())
                .forResult(CHOOSE_REQUEST);
    }

    private class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A square cell, as tall as its column is wide, whether or not the grid is laid out yet.
            FrameLayout cell = new FrameLayout(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Two density-independent pixels of inset on each side of the image, so neighbouring
            // images show a four-pixel gap.
            int margin = Math.round(2 * getResources().getDisplayMetrics().density);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageParams.setMargins(margin, margin, margin, margin);
            cell.addView(image, imageParams);
            // The label must be added second, because onBindViewHolder finds the image and the
            // label by child index 0 and 1.
            TextView label = new TextView(parent.getContext());
            label.setGravity(Gravity.CENTER);
            cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView label = (TextView) cell.getChildAt(1);
            UploadData data = dataList.get(position);
            // An empty img marks the placeholder, drawn as a plus sign filling the cell, with both
            // the label and the cell opening the picker.
            if (TextUtils.isEmpty(data.img)) {
                image.setImageDrawable(null);
                image.setBackgroundColor(Color.parseColor("#EEEEEE"));
                // Layout params are set on every bind because holders are recycled between the two
                // kinds of cell: a former picture cell needs a full-size label, and a former add
                // cell needs its small corner label back.
                label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                label.setText("+");
                label.setTextSize(32);
                label.setTextColor(Color.parseColor("#999999"));
                label.setBackgroundColor(Color.TRANSPARENT);
                label.setOnClickListener(v -> openPicker());
                cell.setOnClickListener(v -> openPicker());
            } else {
                image.setBackgroundColor(Color.TRANSPARENT);
                Glide.with(image).load(data.img).into(image);
                label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                label.setText("×");
                label.setTextSize(18);
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(Color.parseColor("#80000000"));
                // This clears the picker listener that a recycled add cell may still carry, so
                // only the corner mark reacts here.
                cell.setOnClickListener(null);
                // The position is read when the mark is clicked rather than when it is bound, so
                // it reflects any change made since the bind.
                label.setOnClickListener(v -> remove(holder.getAdapterPosition()));
            }
        }

        /**
         * Example: nine pictures plus the placeholder make size 10, so the count is 9 and only the
         * pictures show; with eight pictures, all nine entries show, the placeholder included.
         */
        @Override
        public int getItemCount() {
            // The "add" cell hides once the grid is full.
            return dataList.size() > MAX_PICTURES ? MAX_PICTURES : dataList.size();
        }

        private void remove(int position) {
            // Rejects NO_POSITION (-1) and the placeholder's index, so the placeholder can never
            // be removed.
            if (position < 0 || position >= dataList.size() - 1) {
                return;
            }
            dataList.remove(position);
            notifyDataSetChanged();
            if (commonCallBack != null) {
                // The callback gets the index the removed entry had in dataList.
                commonCallBack.onCallBack(position);
            }
        }
    }
}
