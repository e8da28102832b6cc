package unnamed;

import android.view.View;
import com.nineoldandroids.view.animation.AnimatorProxy;

public final class ScrollCompat {

    /**
     * Uses AnimatorProxy when it reports it is needed, otherwise sets scrollY on the view directly.
     */
    public static void scrollY(View view, final int y) {

        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setScrollY(y);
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
