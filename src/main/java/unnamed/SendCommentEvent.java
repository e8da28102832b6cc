/*
 * An immutable record of a comment to send, fixed at construction: the view that posted it, its
 * text, the note it belongs to and the id of the parent comment.
 */
package unnamed;

/**
 * A comment to send, posted by the view it was typed in.
 */
public class SendCommentEvent {
    private final Object source;
    private final String content;
    private final String noteId;
    private final String parentId;

    public SendCommentEvent(Object source, String content, String noteId, String parentId) {
        this.source = source;
        this.content = content;
        this.noteId = noteId;
        this.parentId = parentId;
    }

    public Object getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }
}
