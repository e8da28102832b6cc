package unnamed;

/**
 * A mutable boolean flag. The constructor always overwrites the true initializer with its
 * argument.
 */
public class ToggleFlag {
	public boolean enabled = true;

	public ToggleFlag(boolean enabled) {
		this.enabled = enabled;
	}
	
}
