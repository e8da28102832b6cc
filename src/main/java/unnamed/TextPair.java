/*
 * Pairs a name with a BaseToolbarView, both set by the constructor and read through getters.
 */
package unnamed;

public class TextPair {
	private String name;
	private BaseToolbarView item;

	public String getName() {
		return name;
	}

	public BaseToolbarView getItem() {
		return item;
	}

	public TextPair(String name, BaseToolbarView item) {
		this.name = name;
		this.item = item;
	}
	
}
