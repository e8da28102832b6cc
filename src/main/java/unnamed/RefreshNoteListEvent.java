package unnamed;

/**
 * The note lists are to reload.
 */
public class RefreshNoteListEvent {
}
