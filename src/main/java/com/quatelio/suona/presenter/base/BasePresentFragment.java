/*
 * Gives fragments the same presenter role as BasePresentActivity, with the lifecycle split across
 * the fragment callbacks. EventBus registration and request lifetime follow onCreate and
 * onDestroy, while the view lives from onCreateView to onDestroyView. Events and request answers
 * can arrive while no view exists, so every subscriber and callback checks viewDelegate for null.
 * Requests reuse the activity's static request method, with the host activity as context.
 */
package com.quatelio.suona.presenter.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.feimulibrary.http.model.BaseBean;

import java.util.Map;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;
import unnamed.HttpCallback;
import unnamed.HttpMethod;
import unnamed.RefHolder;
import unnamed.RequestOptions;
import unnamed.ViewRef;

/**
 * Fragment base, the fragment side of BasePresentActivity: the view is created by reflection from
 * getViewClass() in onCreateView, and clicks, reload taps and HTTP callbacks are handled the same
 * way.
 */
public abstract class BasePresentFragment<T extends BaseToolbarView> extends Fragment implements FragmentArgs, HttpCallback<BaseBean> {

    /**
     * Assigned in onCreateView, again each time the fragment builds a new view.
     */
    public T viewDelegate;

    private final PublishSubject<Object> destroyed = PublishSubject.create();

    public abstract Class<T> getViewClass();

    /**
     * The routed @Autowired fields are read from the arguments here, so a fragment must be created
     * with its arguments set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Registered before any view exists, which is why the subscribers below check
        // viewDelegate.
        EventBus.getDefault().register(this);
    }

    /**
     * onPresenterAttached runs here, before onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the activity's package-private createView, so view classes need the same accessible
        // no-argument constructor.
        viewDelegate = BasePresentActivity.createView(getViewClass());
        viewDelegate.initView(inflater, this);
        // Runs before the root is returned, so the view is not yet attached to the container at
        // this point.
        onPresenterAttached();
        return viewDelegate.getRootView();
    }

    /**
     * Called once the view exists.
     */
    public void onPresenterAttached() {
    }

    @Override
    public void onDestroyView() {
        if (viewDelegate != null) {
            // Only the view is released here; EventBus stays registered and requests keep running
            // until onDestroy, so a fragment on the back stack still receives answers.
            viewDelegate.releaseViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so no event arrives during teardown.
        EventBus.getDefault().unregister(this);
        destroyed.onNext(Boolean.TRUE);
        super.onDestroy();
    }

    /**
     * Clicks that this fragment's view sends; clicks of other pages' views never arrive here.
     */
    public void onClick(View view) {
    }

    /**
     * Called when the reload button of this fragment's network-error overlay is tapped.
     */
    public void onLoadData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void filterClickEvent(ViewRef event) {
        // Compares with the current view by identity, so events from other pages or from an
        // earlier view of this fragment are dropped.
        if (event != null && viewDelegate != null && event.getKind() == viewDelegate) {
            onClick(event.getView());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadNetworkEvent(RefHolder refHolder) {
        if (refHolder != null && viewDelegate != null && refHolder.getItem() == viewDelegate) {
            onLoadData();
        }
    }

    /**
     * As BasePresentActivity.request, bound to this fragment's life.
     */
    public void request(HttpCallback callback, HttpMethod httpMethod, String url, Map<String, String> params, Class responseClass, RequestOptions requestOptions) {
        // A request made before onCreateView passes a null view, so no loading is shown for it.
        BasePresentActivity.request(getActivity(), viewDelegate, getRequestTag(), callback, httpMethod, url, params,
                responseClass, requestOptions);
    }

    /**
     * Ends the requests started by this fragment when it is destroyed: their callbacks are not
     * called afterwards.
     */
    public <E> ObservableTransformer<E, E> getRequestTag() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    /**
     * A request sent before the view exists (from onCreate) finds no view to update.
     */
    @Override
    public void onSuccess(BaseBean bean) {
        if (viewDelegate != null) {
            viewDelegate.hideLoading();
            viewDelegate.hideReloadLayout(bean);
        }
    }

    @Override
    public void onFailure(BaseBean bean) {
        if (viewDelegate != null) {
            viewDelegate.hideLoading();
            viewDelegate.showTip(bean.msg);
        }
    }

    @Override
    public void onError(Throwable t, boolean displayError) {
        if (viewDelegate != null) {
            viewDelegate.hideLoading();
            viewDelegate.handleError(t, displayError);
        }
    }
}
