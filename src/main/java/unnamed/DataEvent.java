/*
 * Generic event that wraps one value, fixed at construction, and is posted to pass that value to
 * subscribers.
 */
package unnamed;

/**
 * Carries one value, such as the note post that was sent again.
 */
public class DataEvent<T> {
    private final T data;

    public DataEvent(T data) {
        this.data = data;
    }
}
