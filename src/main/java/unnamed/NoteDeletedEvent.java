package unnamed;

/**
 * A failed note was dropped from the release-failure list.
 */
public class NoteDeletedEvent {
}
