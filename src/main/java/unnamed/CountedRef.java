/*
 * Pairs a BaseToolbarView with an int count. The constructor takes the count as priPicsCount, and
 * neither private field has a setter.
 */
package unnamed;

public class CountedRef {
	private BaseToolbarView item;
	private int count;

	public int getCount() {
		return count;
	}

	public CountedRef(BaseToolbarView item, int priPicsCount) {
		this.item = item;
		count = priPicsCount;
	}

	public BaseToolbarView getItem() {
		return item;
	}
}
