/*
 * A callback that tells a single tap apart from a double tap.
 */
package unnamed;

public interface TapCallback {
    void onSingleTap();

    void onDoubleTap();
}
