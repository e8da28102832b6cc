/*
 * Immutable message naming the item that was liked, its type, and its like state before the tap.
 * The source lets each presenter pick out only the events its own view posted.
 */
package unnamed;

/**
 * A like or unlike of a note (type fnType, 9 in a topic) or of a comment (type 5), posted by the
 * view that shows it; the presenter whose view is the source sends the request.
 */
public class LikeEvent {
    private final Object source;
    private final String targetId;
    private final int targetType;
    private final int likeState;

    /**
     * @param likeState the state before the tap: 1 liked, so the request cancels the like
     */
    public LikeEvent(Object source, String targetId, int targetType, int likeState) {
        this.source = source;
        this.targetId = targetId;
        this.targetType = targetType;
        this.likeState = likeState;
    }

    public Object getSource() {
        return source;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getLikeState() {
        return likeState;
    }
}
