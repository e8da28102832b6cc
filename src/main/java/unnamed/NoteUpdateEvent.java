/*
 * Holds one untyped payload in a public field, so a receiver must test its runtime class before
 * using it.
 */
package unnamed;

/**
 * A pushed change of the notes; data is a PushMessage or a DeleteFailNote.
 */
public class NoteUpdateEvent {
    public Object data;
}
