/*
 * Holds a BaseToolbarView and an int position, both set by the constructor and kept private.
 */
package unnamed;

public class PositionedRef {
	private BaseToolbarView item;
	private int position;

	public PositionedRef(BaseToolbarView item, int position) {
		this.item = item;
		this.position = position;
	}
	
}
