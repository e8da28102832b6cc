package com.iknow.android.features.trim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the iknow video trimmer's VideoTrimmerAdapter: the strip of video frames, each a
 * tenth of the strip's width. a(Bitmap) adds a frame.
 */
public class VideoTrimmerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Bitmap> frames = new ArrayList<>();
    private final int frameWidth;
    private final int frameHeight;

    public VideoTrimmerAdapter(Context context) {
        this.context = context;
        Resources resources = Resources.getSystem();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, resources.getDisplayMetrics());
        frameWidth = (resources.getDisplayMetrics().widthPixels - padding * 2) / 10;
        frameHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(frameWidth, frameHeight));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(frames.get(position));
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    /**
     * Adds a frame at the end of the strip.
     */
    public void a(Bitmap bitmap) {
        frames.add(bitmap);
        notifyItemInserted(frames.size() - 1);
    }
}
