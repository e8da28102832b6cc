/*
 * Reports whether a click comes within one second of the last accepted one, using one process-wide
 * static timestamp.
 */
package unnamed;

public class ClickGuard {

    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        boolean isFastClick = false;

        long curClickTime = System.currentTimeMillis();
        // Fast clicks leave lastClickTime unchanged, so the window runs from the last accepted
        // click; a gap of zero or less is accepted.
        if (0 < (curClickTime - lastClickTime) && (curClickTime - lastClickTime) < 1000) {//双击间隔区间
            isFastClick = true;
        } else {
            lastClickTime = curClickTime;
        }

        return isFastClick;
    }

}
