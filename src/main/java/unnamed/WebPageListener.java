/*
 * Callbacks that relay a web page's load progress and its title.
 */
package unnamed;

public interface WebPageListener {
    void onProgressChanged(int progress);

    void onReceivedTitle(String title);
}
