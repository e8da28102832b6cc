/*
 * Pairs a BaseToolbarView with a String label, both set by the constructor and read through
 * getters.
 */
package unnamed;

public class AlbumLabel {
	BaseToolbarView item;
	String label;
	
	public AlbumLabel(BaseToolbarView item, String label) {
		this.item = item;
		this.label = label;
	}

	public BaseToolbarView getItem() {
		return item;
	}

	public String getLabel() {
		return label;
	}
	
}
