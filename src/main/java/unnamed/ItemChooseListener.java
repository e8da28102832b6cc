/*
 * Callback that a choose-list dialog calls with the row the user picked.
 */
package unnamed;

public interface ItemChooseListener {
    /**
     * @param position the row, counted from 1
     */
    void onItemChoosen(ChooseItem item, int position);
}
