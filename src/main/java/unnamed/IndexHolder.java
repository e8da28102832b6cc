/*
 * Mutable holder for one int index, set by the constructor and writable through the public field.
 */
package unnamed;

public class IndexHolder {
	public int index;

	public IndexHolder(int index) {
		this.index = index;
	}
	
}
