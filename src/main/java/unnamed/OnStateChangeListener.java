/*
 * A single callback that receives the header's vertical offset each time it changes while
 * scrolling.
 */
package unnamed;

public interface OnStateChangeListener {
    /**
     * @param offset the header's vertical offset
     */
    void onScroll(int offset);
}
