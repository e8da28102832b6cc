/*
 * An ARouter interceptor that holds back navigation to the paths in loginBypassPaths while no user
 * is logged in. For such a path it opens LoginRegisterActivity with PageType.RELEASE and parks the
 * postcard and callback in static fields; every other navigation continues at once. A later call
 * to intercept resumes the parked navigation and clears both fields, so a held route completes
 * only when intercept is called.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.quatelio.suona.interfaces.LoginInterceptorImp;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;

import java.util.ArrayList;
import java.util.List;

@Interceptor(priority = 7)
@Route(path = "/interface/LoginInterceptor")
public class LoginRouteInterceptor implements IInterceptor, LoginInterceptorImp {

    /**
     * Static, so the held navigation is shared by all instances. Only one is held at a time, and a
     * newer blocked request replaces an older one.
     */
    private static Postcard pendingPostcard;
    private static InterceptorCallback pendingCallback;
    /**
     * The instance initializer fills the list with a single path.
     */
    private List<String> loginBypassPaths = new ArrayList<String>() {
        {add("/activity/AboutActivity");
        }
    };

    @Override
    public void process(final Postcard postcard, InterceptorCallback callback) {
        // Only listed paths are checked, compared with getPath by exact string equality.
        if (loginBypassPaths.contains(postcard.getPath())) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginRegisterActivity.start(PageType.RELEASE);
                LoginRouteInterceptor.pendingPostcard = postcard;
                LoginRouteInterceptor.pendingCallback = callback;
                // Returning without calling onContinue or onInterrupt leaves this navigation
                // suspended until intercept runs.
                return;
            }
        }
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void intercept() {
        // Needs both fields set; with nothing held, the call does nothing.
        if (pendingPostcard != null && pendingCallback != null){
            pendingCallback.onContinue(pendingPostcard); // Continue the navigation
            // Clearing after continuing stops a repeated call from resuming the same navigation
            // twice.
            pendingCallback = null;
            pendingPostcard = null;
        }
    }
}
