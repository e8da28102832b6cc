/*
 * Base adapter that gives every row a MyViewHolder and installs its own item click and long click
 * handlers when each view holder is created. Item clicks are throttled by one timestamp shared by
 * all rows. Their layout position is turned into a data index by removing the header count. Clicks
 * are dropped when they land on a header, a footer or empty data. Subclasses supply the layout and
 * the convert binding.
 */
package com.quatelio.suona.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public abstract class MyBaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T,K> {

    /**
     * Time of the last dispatched item click, shared by all rows; zero means no click yet, so the
     * first tap always passes the throttle.
     */
    private long lastClickTime = 0;
    private long clickIntervalMs = 500L;

    public MyBaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public MyBaseAdapter(@Nullable List<T> data) {
        super(data);
    }

    public MyBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached only if an item click or long click listener is already set when
        // the holder is created. Setting one later does not reach holders created before.
        K k = super.onCreateViewHolder(parent, viewType);
        bindClickListeners(k);
        return k;
    }

    /**
     * Rows are MyViewHolder, which the subclasses cast their holders to.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected K createBaseViewHolder(View view) {
        return (K) new MyViewHolder(view);
    }

    public void bindClickListeners(BaseViewHolder holder){
        if(holder == null){
            return;
        }
        final BaseViewHolder viewHolder = holder;
        View view = holder.itemView;
        if(view == null){
            return;
        }
        if (getOnItemClickListener() != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // A click within 500 ms of the last dispatched one is ignored. Rejected clicks
                    // do not move lastClickTime, so the window is counted from the last accepted
                    // click.
                    if (lastClickTime == 0 || (System.currentTimeMillis() - lastClickTime > clickIntervalMs)) {
                        int position;
                        // Data index is layout position minus headers; for example, with one
                        // header, layout position 3 becomes index 2. Position 0 stays 0 so it
                        // never goes negative, and if it is a header the check below returns.
                        if(viewHolder.getLayoutPosition() == 0){
                            position = 0;
                        }else{
                            position = viewHolder.getLayoutPosition() - getHeaderLayoutCount();
                        }

                        // With headers or footers, taps before the data or at or past data size
                        // plus headers are dropped; for example, one header and three items accept
                        // layout positions 1 to 3 only.
                        if (getHeaderLayoutCount() + getFooterLayoutCount() > 0) {
                            if (viewHolder.getLayoutPosition() < getHeaderLayoutCount()
                                    || getData().size() + getHeaderLayoutCount() <= viewHolder.getLayoutPosition()) {
                                return;
                            }
                        }
                        if ((getData() == null) || (getData().size() == 0)) {
                            return;
                        }
                        getOnItemClickListener().onItemClick(MyBaseAdapter.this, v, position);

                        // Stamped only after the listener returns, so a listener that throws
                        // leaves the throttle open.
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });

        }
        if (getOnItemLongClickListener() != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long clicks on headers or footers return true, consuming the gesture without
                    // calling the listener. This path has no throttle and no empty-data check.
                    if (getHeaderLayoutCount() + getFooterLayoutCount() > 0) {
                        if (viewHolder.getLayoutPosition() < getHeaderLayoutCount()
                                || getData().size() + getHeaderLayoutCount() <= viewHolder.getLayoutPosition()) {
                            return true;
                        }
                    }
                    return getOnItemLongClickListener().onItemLongClick(MyBaseAdapter.this, v, viewHolder.getLayoutPosition() - getHeaderLayoutCount());
                }
            });
        }
    }
}
