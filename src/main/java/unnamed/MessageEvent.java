/*
 * Mutable push-message event; subscribers read type to decide how to react.
 */
package unnamed;

/**
 * A pushed message; type 1 is a new message, which updates the unread count.
 */
public class MessageEvent {
    public int type;
}
