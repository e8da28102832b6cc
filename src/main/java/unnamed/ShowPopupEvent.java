/*
 * A mutable flag saying whether a popup should show; it is false until set.
 */
package unnamed;

public class ShowPopupEvent {
    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
