/*
 * A single callback reporting which menu action was chosen on the share sheet.
 */
package unnamed;

public interface ShareActionListener {
    /**
     * @param action 0 report, 1 remove from the blacklist, 2 add to the blacklist
     */
    void onAction(int action);
}
