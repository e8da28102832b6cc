/*
 * Cuts a text selection action mode's menu down to select all and copy. It also keeps the mode so
 * callers can finish it, and sets inSelection while the mode is prepared and clears it when the
 * mode is destroyed.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

public class TextSelectionCallback implements ActionMode.Callback {
    public boolean inSelection = false;
    public ActionMode actionMode;

    public TextSelectionCallback() {

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        return true;
    }

    /**
     * Ids are gathered first and removed afterwards, because removing while indexing through the
     * menu would shift later items and skip some of them.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        ArrayList<Integer> removeItem = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == android.R.id.selectAll || menu.getItem(i).getItemId() == android.R.id.copy) {
                continue;
            }
            removeItem.add(menu.getItem(i).getItemId());
        }
        for (int i = 0; i < removeItem.size(); i++)
            menu.removeItem(removeItem.get(i));
        inSelection = true;
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        inSelection = false;
    }
}
