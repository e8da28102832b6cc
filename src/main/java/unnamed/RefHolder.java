/*
 * Keeps one BaseToolbarView, set by the constructor and returned by getItem.
 */
package unnamed;

/**
 * Holds an item.
 */
public class RefHolder {

	private BaseToolbarView item;

	public RefHolder(BaseToolbarView item) {
		this.item = item;
	}

	public BaseToolbarView getItem() {
		return item;
	}
}
