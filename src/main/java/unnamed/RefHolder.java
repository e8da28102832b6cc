package unnamed;

/**
 * Holds an item, but there is no getter to read it back.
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
