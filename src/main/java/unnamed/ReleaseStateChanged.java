package unnamed;

/**
 * A note upload ended, or a failed one was dropped: the own note list shows the failed uploads
 * anew.
 */
public class ReleaseStateChanged {
}
