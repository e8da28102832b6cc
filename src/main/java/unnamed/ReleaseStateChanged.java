package unnamed;

/**
 * A note upload ended: the own note list shows the failed uploads anew.
 */
public class ReleaseStateChanged {
}
