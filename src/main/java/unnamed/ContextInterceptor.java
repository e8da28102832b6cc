/*
 * An ARouter interceptor registered at priority 6. It keeps the Context handed to init and lets
 * every postcard go on unchanged by calling onContinue.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

@Interceptor(priority = 6)
public class ContextInterceptor implements IInterceptor {
    Context context;
    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void process(final Postcard postcard, InterceptorCallback callback) {
        // Because it continues at once, this interceptor never delays, blocks or alters a route.
        callback.onContinue(postcard);
    }
}
