package unnamed;

/**
 * A folder changed: the folder list reloads.
 */
public class FolderChangedEvent {
}
