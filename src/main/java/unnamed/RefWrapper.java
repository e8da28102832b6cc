/*
 * Wraps one BaseToolbarView set by the constructor, in a private field with no getter.
 */
package unnamed;

public class RefWrapper {
	private BaseToolbarView item;

	public RefWrapper(BaseToolbarView item) {
		this.item = item;
	}
	
}
