/*
 * Pairs a name with a BaseToolbarView through getters only. No constructor or setter in this class
 * assigns either field.
 */
package unnamed;

public class KeyedRef {
	private String name;
	private BaseToolbarView item;

	public String getName() {
		return name;
	}

	public BaseToolbarView getItem() {
		return item;
	}
}
