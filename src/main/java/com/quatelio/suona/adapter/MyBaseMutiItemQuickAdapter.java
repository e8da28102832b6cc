/*
 * Multi-type adapter on top of MyBaseAdapter: each item reports its own view type, and subclasses
 * map each type to a layout with setLayoutForType. That must run for every type before rows of
 * that type are created. onCreateDefViewHolder looks up the layout for the requested type and
 * builds the holder through the library.
 */
package com.quatelio.suona.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class MyBaseMutiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends MyBaseAdapter<T,K> {

    private SparseIntArray viewTypeLayouts;

    public MyBaseMutiItemQuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    @Override
    public int getDefItemViewType(int position) {
        // Returns -255 when the item is not a MultiItemEntity; with T bound to MultiItemEntity
        // this happens only for a null entry.
        Object item = mData.get(position);
        if (item instanceof MultiItemEntity) {
            return ((MultiItemEntity) item).getItemType();
        }
        return -255;
    }

    @Override
    public K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutIdByType(viewType));
    }

    private int getLayoutIdByType(int viewType) {
        // A type that was never registered gives -404, which is not a layout id.
        return viewTypeLayouts.get(viewType, -404);
    }

    protected void setLayoutForType(int viewType, @LayoutRes int layoutId) {
        // The map is created on the first registration; registering the same type again replaces
        // its layout.
        if (viewTypeLayouts == null) {
            viewTypeLayouts = new SparseIntArray();
        }
        viewTypeLayouts.put(viewType, layoutId);

    }

}
