/*
 * Carries one flag, set at construction, saying whether the followed list holds no notes.
 */
package unnamed;

/**
 * Whether the followed note list is empty.
 */
public class NoteEmptyEvent {
    private final boolean empty;

    public NoteEmptyEvent(boolean empty) {
        this.empty = empty;
    }
}
