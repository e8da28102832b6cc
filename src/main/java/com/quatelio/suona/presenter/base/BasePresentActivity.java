/*
 * Makes an activity the presenter half of a presenter and view pair: the activity owns a
 * BaseToolbarView subclass and routes everything to and from it. Views talk back through EventBus,
 * where a ViewRef carries a click and a RefHolder a reload tap. Each activity keeps only the
 * events whose sender is its own viewDelegate, compared by identity. Requests go through one
 * static request method shared with BasePresentFragment and end through a subject that fires in
 * onDestroy. They report to the HttpCallback methods here, which subclasses extend after calling
 * super. The static navigate and postcard helpers turn parameter maps into ARouter extras.
 */
package com.quatelio.suona.presenter.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.feimulibrary.http.model.BaseBean;

import java.io.Serializable;
import java.net.ConnectException;
import java.util.Map;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpMethod;
import unnamed.NetworkUtil;
import unnamed.RefHolder;
import unnamed.RequestOptions;
import unnamed.ViewRef;

/**
 * Activity base. It creates its view by reflection from getViewClass() and shows the view's root,
 * receives the view's clicks and reload taps, and passes HTTP callbacks on to the view: loading,
 * the server's message for a code other than 1000, and the reload overlay for a transport error.
 */
public abstract class BasePresentActivity<T extends BaseToolbarView> extends AppCompatActivity implements FragmentArgs, HttpCallback<BaseBean> {

    /**
     * Navigation values under this key are intent flags, not extras.
     */
    private static final String KEY_FLAGS = "flag1";

    /**
     * Null until onCreate builds it; the HTTP callbacks and the event subscribers here assume it
     * is set.
     */
    public T viewDelegate;

    /**
     * Fires once in onDestroy; every stream passed through getRequestTag ends at that moment.
     */
    private final PublishSubject<Object> destroyed = PublishSubject.create();

    /**
     * The class must have an accessible no-argument constructor, since createView builds it with
     * newInstance.
     */
    public abstract Class<T> getViewClass();

    /**
     * Fields routed with @Autowired are filled before anything else, then the view is built and
     * shown, and the activity starts to receive events. The view is ready when a subclass's
     * onCreate goes on after super.onCreate.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        viewDelegate = createView(getViewClass());
        viewDelegate.initView(getLayoutInflater(), this);
        setContentView(viewDelegate.getRootView());
        // Registered only after the view exists, so the subscribers below can compare events with
        // viewDelegate without a null check.
        EventBus.getDefault().register(this);
        onPresenterAttached();
    }

    static <V extends BaseToolbarView> V createView(Class<V> viewClass) {
        try {
            // Reflection failures become an unchecked IllegalStateException that keeps the cause,
            // so a view class without a usable constructor fails in onCreate.
            return viewClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + viewClass.getName(), e);
        }
    }

    /**
     * Called once the view is shown.
     */
    public void onPresenterAttached() {
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no click or reload event arrives while the view is being
        // released.
        EventBus.getDefault().unregister(this);
        // Ends in-flight requests before the views are released, so no request callback reaches
        // released views.
        destroyed.onNext(Boolean.TRUE);
        if (viewDelegate != null) {
            viewDelegate.releaseViews();
        }
        super.onDestroy();
    }

    /**
     * Clicks that this activity's view sends; clicks of other pages' views never arrive here.
     */
    public void onClick(View view) {
    }

    /**
     * Called when the reload button of this activity's network-error overlay is tapped.
     */
    public void onLoadData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void filterClickEvent(ViewRef event) {
        // Identity comparison with the own view: several pages share the bus, and each one ignores
        // the clicks sent by other pages' views.
        if (event != null && event.getKind() == viewDelegate) {
            onClick(event.getView());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadNetworkEvent(RefHolder refHolder) {
        // Same identity filter as for clicks, so a reload tap on one page does not reload another.
        if (refHolder != null && refHolder.getItem() == viewDelegate) {
            onLoadData();
        }
    }

    /**
     * requestOptions and httpMethod must be non-null. The URL is AppConfig.baseUrl plus url.
     * Params are sent only with POST. Without a network the callback gets a ConnectException and
     * nothing is sent.
     */
    public void request(HttpCallback callback, HttpMethod httpMethod, String url, Map<String, String> params, Class responseClass, RequestOptions requestOptions) {
        // Passes this activity's context, view and lifetime tag to the shared static method.
        request(this, viewDelegate, getRequestTag(), callback, httpMethod, url, params, responseClass, requestOptions);
    }

    /**
     * The request of a presenter with that context and view (null before it exists), ended by
     * that tag.
     */
    static void request(Context context, BaseToolbarView view, ObservableTransformer tag, HttpCallback callback,
                        HttpMethod httpMethod, String url, Map<String, String> params, Class responseClass, RequestOptions requestOptions) {
        // Loading is shown before the network check, so on the no-network path it is the
        // callback's onError that hides it again.
        if (requestOptions.getShowLoading() && view != null) {
            view.showLoading();
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (callback != null) {
                // The options' display flag goes along with the ConnectException, the same pair
                // that onError receives for a transport error.
                callback.onError(new ConnectException(), requestOptions.getDisplayError());
            }
            return;
        }
        // Only POST and GET are sent; for any other HttpMethod value nothing is sent and no
        // callback is called.
        if (httpMethod == HttpMethod.POST) {
            HttpClient.postObservable(AppConfig.baseUrl + url, params, responseClass, callback, tag, requestOptions);
        } else if (httpMethod == HttpMethod.GET) {
            HttpClient.get(AppConfig.baseUrl + url, responseClass, callback, tag, requestOptions);
        }
    }

    /**
     * Ends the requests started by this activity when it is destroyed: their callbacks are not
     * called afterwards.
     */
    public <E> ObservableTransformer<E, E> getRequestTag() {
        // Each call returns a new transformer, but all of them listen to the same subject, so any
        // number of requests end together.
        return upstream -> upstream.takeUntil(destroyed);
    }

    @Override
    public void onSuccess(BaseBean bean) {
        // Overrides call super first, as OtherCenterActivity does, so loading and the reload
        // overlay are cleared before their own handling.
        viewDelegate.hideLoading();
        viewDelegate.hideReloadLayout(bean);
    }

    @Override
    public void onFailure(BaseBean bean) {
        viewDelegate.hideLoading();
        viewDelegate.showTip(bean.msg);
    }

    @Override
    public void onError(Throwable t, boolean displayError) {
        viewDelegate.hideLoading();
        // displayError comes from the request's RequestOptions, as on the no-network path in
        // request.
        viewDelegate.handleError(t, displayError);
    }

    /**
     * Opens a route. A path with a query ("/activity/X?a=1") goes as a Uri, so the query fills the
     * target's @Autowired fields.
     */
    @SafeVarargs
    public static void navigate(String path, Map<String, Object>... params) {
        postcard(path, params).navigation();
    }

    @SafeVarargs
    public static void navigate(Context context, String path, Map<String, Object>... params) {
        postcard(path, params).navigation(context);
    }

    /**
     * Opens a route for a result, delivered to activity's onActivityResult.
     */
    @SafeVarargs
    public static void navigate(Activity activity, String path, int requestCode, Map<String, Object>... params) {
        postcard(path, params).navigation(activity, requestCode);
    }

    /**
     * Values go as typed extras: String, Boolean, Integer, Long, Double, Parcelable, Serializable
     * (enums and PageType included); any other object as JSON through the SerializationService.
     * The key "flag1" holds intent flags.
     */
    @SafeVarargs
    public static Postcard postcard(String path, Map<String, Object>... params) {
        // Any '?' in the path switches to the Uri form; the map values below are then added on top
        // of the query values.
        Postcard postcard = path.contains("?")
                ? ARouter.getInstance().build(Uri.parse(path))
                : ARouter.getInstance().build(path);
        // A null varargs array and null maps inside it are skipped; with no params the bare
        // postcard is returned.
        if (params == null) {
            return postcard;
        }
        for (Map<String, Object> map : params) {
            if (map == null) {
                continue;
            }
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // "flag1" only sets intent flags when its value is an Integer; any other value
                // falls through and becomes an ordinary extra under "flag1", for example a String
                // goes through withString.
                if (KEY_FLAGS.equals(key) && value instanceof Integer) {
                    postcard.withFlags((Integer) value);
                } else if (value == null || value instanceof String) {
                    postcard.withString(key, (String) value);
                } else if (value instanceof Boolean) {
                    postcard.withBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    postcard.withInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    postcard.withLong(key, (Long) value);
                } else if (value instanceof Double) {
                    postcard.withDouble(key, (Double) value);
                } else if (value instanceof Parcelable) {
                    postcard.withParcelable(key, (Parcelable) value);
                } else if (value instanceof Serializable) {
                    postcard.withSerializable(key, (Serializable) value);
                } else {
                    postcard.withObject(key, value);
                }
            }
        }
        return postcard;
    }
}
