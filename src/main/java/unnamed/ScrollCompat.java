package unnamed;

import android.view.View;

public final class ScrollCompat {

    /**
     * Uses ScrollProxy when it reports it is needed, otherwise sets scrollY on the view directly.
     */
    public static void scrollY(View view, final int y) {

        if (ScrollProxy.needed) {
            ScrollProxy.wrap(view).setScrollY(y);
        } else {
            BaseScrollImpl.scrollViewY(view, y);
        }
    }


    static final class BaseScrollImpl {
        static void scrollViewY(View view, int y) {
            view.setScrollY(y);
        }
    }
}
