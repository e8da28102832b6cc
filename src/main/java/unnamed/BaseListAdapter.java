/*
 * Contract that a photo grid drives. getCount sets how many positions exist, createView supplies
 * or reuses a view for each position, and bindView then fills that view with the position's data.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * The adapter of a photo grid: the grid asks for a view per position (itemView is a view to
 * reuse, or null), then binds it.
 */
public abstract class BaseListAdapter {

    public abstract ViewGroup createView(ViewGroup itemView, ViewGroup parent, int position);

    public abstract void bindView(int position, ViewGroup itemView);

    public abstract int getCount();
}
