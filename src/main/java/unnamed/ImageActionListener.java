/*
 * Callbacks for tapping the add slot, or an image's delete button with its position.
 */
package unnamed;

public interface ImageActionListener {
    void onAddClick();
    void onDeleteClick(int postion);
}
