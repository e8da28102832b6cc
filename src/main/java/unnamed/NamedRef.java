package unnamed;

/**
 * Name and item; only the name can be read.
 */
public class NamedRef {
	private String name;
	private BaseToolbarView item;

	public String getName() {
		return name;
	}

	public NamedRef(String name, BaseToolbarView item) {
		this.name = name;
		this.item = item;
	}
	
}
