/*
 * Immutable follow or unfollow message for subscribers. The source lets a subscriber keep only the
 * events posted by its own view, and type tells the two actions apart.
 */
package unnamed;

/**
 * A follow (type 1) or unfollow (type 3) of a user, posted by the view that shows the user.
 */
public class AttentionEvent {
    private final Object source;
    private final String userId;
    private final int type;

    public AttentionEvent(Object source, String userId, int type) {
        this.source = source;
        this.userId = userId;
        this.type = type;
    }

    public Object getSource() {
        return source;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }
}
