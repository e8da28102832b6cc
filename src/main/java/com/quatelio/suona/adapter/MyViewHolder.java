/*
 * Row holder used by these adapters. It keeps the item view's context and the owning adapter. Most
 * of its image helpers resolve the path through FeimuApp's address builder before calling
 * ImageLoader. addOnClickListener makes a view clickable and sends its taps to onChildViewClick.
 * That handler throttles per holder and passes the adapter and a header-adjusted position to the
 * adapter's item child click listener.
 */
package com.quatelio.suona.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.application.FeimuApp;

import unnamed.CommonUtils;
import unnamed.ImageLoader;
import unnamed.ImageType;
import unnamed.TimeFormatter;

public class MyViewHolder extends BaseViewHolder {

    protected Context context;
    /**
     * Stored by setAdapter and null until then; onChildViewClick and getChildPosition read it, so
     * setAdapter must run before any child tap.
     */
    private BaseQuickAdapter adapter;

    @Override
    public BaseViewHolder setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        return super.setAdapter(adapter);
    }

    public MyViewHolder(View view) {
        super(view);
        // Taken once from the item view, so the helpers below use the context the row was inflated
        // with.
        context = view.getContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The int is the corner radius in dp, as for loadImageCentered; the colour shows while loading
     * and where the load fails.
     */
    public MyViewHolder loadImageWithColor(@IdRes int viewId, String url, int radius, @ColorRes int loadingColorRes, ImageType imageType) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            ImageLoader.getInstance().loadRoundImage(iv.getContext(),
                    FeimuApp.getInstance().getQiNiuWholeAdress(url,imageType),
                    iv,
                    radius,
                    loadingColorRes);
        }
        return this;
    }

    /**
     * url is resolved with getQiNiuWholeAdress for imageType before loading.
     */
    public MyViewHolder loadImage(@IdRes int viewId, String url, int errorImageRes, ImageType imageType) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            ImageLoader.getInstance().loadImage(iv.getContext(),
                    FeimuApp.getInstance().getQiNiuWholeAdress(url,imageType),
                    iv,
                    errorImageRes);
        }
        return this;
    }

    /**
     * The int is the corner radius in dp (callers pass 2 to 6), not a resource: as an error
     * drawable it made every failed load throw.
     */
    public MyViewHolder loadImageCentered(@IdRes int viewId, String url, int radius, ImageType imageType) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            ImageLoader.getInstance().loadRoundImage(iv.getContext(),
                    FeimuApp.getInstance().getQiNiuWholeAdress(url,imageType),
                    iv,
                    radius);
        }
        return this;
    }

    /**
     * The type argument is never used, and the url is loaded as given, without
     * getQiNiuWholeAdress; the int is the corner radius in dp, as for loadImageCentered.
     */
    public MyViewHolder loadImageFromUrl(@IdRes int viewId, String url, int radius, String type){
        ImageView iv = getView(viewId);
        if(iv != null){
            ImageLoader.getInstance().loadRoundImage(iv.getContext(),
                    url, iv, radius);
        }
        return this;
    }

    /**
     * The callers pass a corner radius in dp as placeholder (4) and the picture shown while
     * loading and on failure as errorImageRes.
     */
    public MyViewHolder loadImageWithPlaceholder(@IdRes int viewId, String url,
                                                 int placeholder, int errorImageRes) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            ImageLoader.getInstance().loadRoundImage(iv.getContext(),
                    FeimuApp.getInstance().getQiNiuWholeAdress(url),
                    iv,
                    placeholder,
                    errorImageRes);
        }
        return this;
    }

    /**
     * Returns null instead of throwing when no context is held.
     */
    public String getStringById(int id){
        if(context != null){
            return context.getString(id);
        }
        return null;
    }

    public Drawable getDrawableById(int resId){
        if(context != null){
            return context.getResources().getDrawable(resId);
        }
        return null;
    }

    /**
     * An empty time leaves the view's current text unchanged. Otherwise time must be a decimal
     * long, since Long.parseLong throws on anything else.
     */
    public void setTimeText(int viewId, String time){
        if(context == null || CommonUtils.isEmpty(time)){
            return;
        }
        TextView textView = getView(viewId);
        textView.setText(TimeFormatter.formatRelative(context,Long.parseLong(time)));
    }

    private long lastChildClickTime = 0;
    private long unusedClickTime = 0;
    private long clickIntervalMs = 500L;

    @Override
    public BaseViewHolder addOnClickListener(@IdRes int viewId){
        getChildClickViewIds().add(viewId);
        View view = getView(viewId);
        if(view != null){
            if(!view.isClickable()){
                view.setClickable(true);
            }
            view.setOnClickListener(v -> onChildViewClick(v));
        }
        return this;
    }

    // Ignores repeated taps within 200 ms
    @SensorsDataInstrumented
    private void onChildViewClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // The window is per holder and counted from the last dispatched tap. With no listener set,
        // the tap is ignored and the timer is not touched.
        if(adapter.getOnItemChildClickListener() != null
                && ((lastChildClickTime != 0 && System.currentTimeMillis() - lastChildClickTime > 200) || lastChildClickTime == 0)){
            lastChildClickTime = System.currentTimeMillis();
            adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, getChildPosition());
        }
    }

    private int getChildPosition() {
        int position;
        // Header rows map to position 0; for example, with two headers, layout position 5 gives 3
        // and layout position 1 gives 0.
        if (getLayoutPosition() >= adapter.getHeaderLayoutCount()) {
            position = getLayoutPosition() - adapter.getHeaderLayoutCount();
        } else {
            position = 0;
        }
        return position;
    }
}
