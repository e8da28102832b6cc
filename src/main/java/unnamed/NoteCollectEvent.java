/*
 * Carries one note id and a flag fixed at construction; isRemoved reports the inverse of that
 * flag, so false means the note was added.
 */
package unnamed;

/**
 * A note was collected into or removed from a folder.
 */
public class NoteCollectEvent {
    private final boolean collected;
    private final String noteId;

    public NoteCollectEvent(boolean collected, String noteId) {
        this.collected = collected;
        this.noteId = noteId;
    }

    public String getNoteId() {
        return noteId;
    }

    public boolean isRemoved() {
        return !collected;
    }
}
