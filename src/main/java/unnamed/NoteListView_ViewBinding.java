/*
 * Assigns a NoteListView's list and failed-release bar from the inflated layout and clears both on
 * unbind; the constructor throws when either id is missing or has the wrong view type.
 */
package unnamed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quatelio.suona.R;

/**
 * Fills the note list view's list and failed-release bar from its layout and clears it once on unbind.
 */
public class NoteListView_ViewBinding<T extends NoteListView> implements Unbinder {
  protected T target;

  @UiThread
  public NoteListView_ViewBinding(T target, View source) {
    this.target = target;

    target.rvNote = Utils.findRequiredViewAsType(source, R.id.rv_note, "field 'rvNote'", RecyclerView.class);
    target.releaseFailBar = Utils.findRequiredViewAsType(source, R.id.tv_release_fail, "field 'releaseFailBar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing, because target is set to null at the end of
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvNote = null;
    target.releaseFailBar = null;

    this.target = null;
  }
}
