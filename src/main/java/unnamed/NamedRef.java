/*
 * Keeps a name and a BaseToolbarView in private fields, assigned only by the constructor and read
 * through getters.
 */
package unnamed;

/**
 * Name and item.
 */
public class NamedRef {
	private String name;
	private BaseToolbarView item;

	public String getName() {
		return name;
	}

	public BaseToolbarView getItem() {
		return item;
	}

	public NamedRef(String name, BaseToolbarView item) {
		this.name = name;
		this.item = item;
	}
	
}
