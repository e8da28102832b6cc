/*
 * Pairs a BaseToolbarView with a label string. The constructor sets both private fields, which
 * have getters but no setters.
 */
package unnamed;

public class MediaLabel {
	private BaseToolbarView item;

	public BaseToolbarView getItem() {
		return item;
	}

	public String getLabel() {
		return label;
	}

	private String label;
	
	public MediaLabel(BaseToolbarView item, String label) {
		this.item = item;
		this.label = label;
	}
	
}
