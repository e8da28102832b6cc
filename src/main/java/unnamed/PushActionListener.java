/*
 * A single callback reporting which action was taken on a pushed message.
 */
package unnamed;

public interface PushActionListener {
    /**
     * @param action 1 the message bar was tapped, 2 share
     */
    void onAction(int action);
}
