/*
 * Base BaseAdapter that holds an item list and reuses row views through a view holder stored as
 * each view's tag. Subclasses supply how a row view is inflated, how its holder is built and how
 * an item is bound to it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewHolderAdapter<DATA, VIEWHOLDER> extends BaseAdapter {

    protected List<DATA> items;
    protected LayoutInflater inflater;
    protected Context context;

    public ViewHolderAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Copies the given items into an internal list created on first use, then refreshes. A null
     * argument throws from addAll.
     */
    public void setItems(List<DATA> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<DATA> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A row is inflated and given a holder only when convertView is null; a recycled row reuses
     * the holder from its tag. Every row is then bound again, so bindViewHolder must reset
     * whatever it sets.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VIEWHOLDER viewHolder;
        if (convertView == null) {
            convertView = createItemView(inflater, position);
            viewHolder = createViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VIEWHOLDER) convertView.getTag();
        }
        bindViewHolder(viewHolder, items.get(position), position);
        return convertView;
    }

    public abstract View createItemView(LayoutInflater inflater, int postion);

    public abstract VIEWHOLDER createViewHolder(View view, int position);

    public abstract void bindViewHolder(VIEWHOLDER holder, DATA data, int position);
}
