/*
 * Holds one String set by the constructor and returned as stored by getText.
 */
package unnamed;

public class TextHolder {

	private String text;

	public String getText() {
		return text;
	}

	public TextHolder(String text) {
		this.text = text;
	}
	
}
