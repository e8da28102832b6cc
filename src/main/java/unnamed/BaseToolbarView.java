/*
 * Builds a page's view tree by wrapping the subclass layout inside a shared toolbar layout. It
 * then offers the MVP view operations a page needs: status bar styling, a loading dialog fragment,
 * toasts, a network error reload overlay and "no more data" footer handling for paged lists. host
 * is the page's activity or fragment, and getActivity2 resolves it to the owning activity, which
 * most methods go through. initView must run first, since it sets rootView, toolbar, reloadStub,
 * the unbinder and subscriptions; releaseViews undoes the binding and clears the subscriptions.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.feimulibrary.http.model.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.presenter.base.BaseLoadingFragment;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.base.BasePresentFragment;
import com.quatelio.suona.view.weidget.SmartToolbar;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import io.reactivex.disposables.CompositeDisposable;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseToolbarView implements MvpView {

    /**
     * Expected to be an activity or a fragment. getActivity2, adjustTopMargin and finishPage
     * branch on which one it is, and return null or do nothing for any other host.
     */
    protected FragmentArgs host;

    protected View rootView;
    /**
     * Inflating with a non-null root returns that root, so this holds child_container rather than
     * the root of the subclass layout.
     */
    public View contentView;
    private SmartToolbar toolbar;
    private BaseLoadingFragment loadingFragment;
    protected StatusBarConfig statusBarConfig;
    public CompositeDisposable subscriptions;
    private Unbinder unbinder;
    /**
     * The network error overlay, kept hidden until showNetError makes it visible, which inflates a
     * ViewStub the first time.
     */
    private ViewStub reloadStub;

    public void initView(@NonNull LayoutInflater inflater, FragmentArgs host) {
        // Inflated without a parent; the caller fetches it through getRootView and attaches it
        // itself.
        rootView = inflater.inflate(R.layout.include_tool_bar, null);
        LinearLayout childContainer = rootView.findViewById(R.id.child_container);
        FrameLayout childContainerPrarent = rootView.findViewById(R.id.child_container_prarent);

        // Empties the container so the layout from getLayoutId becomes its only child.
        childContainer.removeAllViews();
        contentView = inflater.inflate(getLayoutId(), childContainer);
        reloadStub = rootView.findViewById(R.id.reload_layout);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setChildContainerParent(childContainerPrarent);
        // host must be set before the next two lines, because getActivity2 and adjustTopMargin
        // both read it; getActivity2 must not return null here.
        this.host = host;
        getActivity2().setSupportActionBar(toolbar);
        adjustTopMargin(childContainerPrarent);

        // Binding is done against rootView, so bound fields may live either in the toolbar layout
        // or in the subclass layout.
        unbinder = ButterKnife.bind(this, rootView);
        if (getToolbar() != null) {
            statusBarConfig = StatusBarConfig.with(getActivity2())
                    .titleBar(getToolbar())
                    .keyboardEnable(false);
            statusBarConfig.init();
        }

        ClickUtils.setOnClick(toolbar.getLeftImage(), v -> onBackClicked(v));
        refreshStatusBar();
        // Created last. releaseViews clears it, which disposes whatever subscriptions were added,
        // so work tied to the page's views belongs here.
        subscriptions = new CompositeDisposable();
    }

    /**
     * Handler for the toolbar's left image: it records the click with the tracking helper, then
     * closes the page through finishPage.
     */
    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        finishPage();
    }

    /**
     * The top margin is the status bar height plus the action bar height, both read through the
     * host's activity. For example, 72 plus 168 gives 240. For any other host the params are set
     * back unchanged.
     */
    private void adjustTopMargin(FrameLayout container) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (host instanceof BasePresentActivity) {
            params.topMargin = DensityUtil.getStatusBarHeight((BasePresentActivity) host) +
                    DensityUtil.getActionBarHeight((BasePresentActivity) host);
        } else if (host instanceof BasePresentFragment) {
            params.topMargin = DensityUtil.getStatusBarHeight(((BasePresentFragment) host).getActivity()) +
                    DensityUtil.getActionBarHeight(((BasePresentFragment) host).getActivity());
        }
        container.setLayoutParams(params);
    }

    /**
     * Layout resource for the page body, inflated into child_container by initView.
     */
    public abstract int getLayoutId();

    /**
     * Each status bar method builds a fresh StatusBarConfig and replaces the field, so
     * releaseViews destroys only the last one built.
     */
    protected void setStatusBarWhite() {
        statusBarConfig = StatusBarConfig.with(getActivity2())
                .statusBarColor(R.color.white)
                .darkFont(true)
                .keyboardEnable(false);
        statusBarConfig.init();
    }

    protected void setStatusBarTransparent() {
        statusBarConfig = StatusBarConfig.with(getActivity2())
                .statusBarColor(R.color.transpant)
                .darkFont(true)
                .keyboardEnable(false);
        statusBarConfig.init();
    }

    protected void setStatusBarRed() {
        statusBarConfig = StatusBarConfig.with(getActivity2())
                .statusBarColor(R.color.color_DF3137)
                .darkFont(true)
                .keyboardEnable(false);
        statusBarConfig.init();
    }


    /**
     * Reapplies the shared toolbar as title bar with dark status bar text; it does nothing until
     * initView has found the toolbar.
     */
    public void refreshStatusBar() {
        if (getToolbar() != null) {
            statusBarConfig = StatusBarConfig.with(getActivity2())
                    .titleBar(getToolbar())
                    .darkFont(true)
                    .keyboardEnable(false);
            statusBarConfig.init();
        }
    }

    /**
     * Hides the shared toolbar and lets the given toolbar act as the title bar; this is the one
     * variant with keyboard handling turned on.
     */
    protected void setStatusBarToolbar(SmartToolbar toolbar) {
        getToolbar().setBarVisible(false);
        statusBarConfig = StatusBarConfig.with(getActivity2())
                .titleBar(toolbar)
                .keyboardEnable(true);
        statusBarConfig.init();
    }

    /**
     * Like setStatusBarToolbar, but for any view and with keyboard handling off.
     */
    protected void setStatusBarView(View topView) {
        getToolbar().setBarVisible(false);
        statusBarConfig = StatusBarConfig.with(getActivity2())
                .titleBar(topView)
                .keyboardEnable(false);
        statusBarConfig.init();
    }

    /**
     * Keeps the shared toolbar visible and uses light status bar text over the given toolbar.
     */
    protected void setStatusBarOverlay(SmartToolbar toolbar) {
        statusBarConfig = StatusBarConfig.with(getActivity2())
                .titleBar(toolbar)
                .darkFont(false)
                .keyboardEnable(false);
        statusBarConfig.init();
    }

    protected void setStatusBarOverlayView(View topView) {
        statusBarConfig = StatusBarConfig.with(getActivity2())
                .titleBar(topView)
                .darkFont(false)
                .keyboardEnable(false);
        statusBarConfig.init();
    }

    /**
     * Same as refreshStatusBar, but with light status bar text.
     */
    public void refreshStatusBarNoToolbar() {
        if (getToolbar() != null) {
            statusBarConfig = StatusBarConfig.with(getActivity2())
                    .titleBar(getToolbar())
                    .darkFont(false)
                    .keyboardEnable(false);
            statusBarConfig.init();
        }
    }

    /**
     * Runs only once the shared toolbar exists; the given toolbar receives the title-bar treatment
     * along with the alpha value.
     */
    public void setStatusBarAlpha(int alpha, SmartToolbar toolbar) {

        if (getToolbar() != null) {
            statusBarConfig = StatusBarConfig.with(getActivity2())
                    .titleBar(toolbar)
                    .statusBarAlpha(alpha)
                    .keyboardEnable(false);
            statusBarConfig.init();
        }
    }


    public View getRootView() {
        return rootView;
    }

    /**
     * Returns without doing anything when initView has not run, since unbinder is set only there.
     */
    public void releaseViews() {
        if (unbinder == null) {
            return;
        }
        unbinder.unbind();
        if (statusBarConfig != null) {
            statusBarConfig.destroy();
        }
        contentView = null;
        subscriptions.clear();
    }


    /**
     * Creates the loading fragment lazily and shows it only when no fragment tagged
     * loadingFragment is found and the instance is not already added, so repeated calls show one
     * dialog and log the rest. Exceptions are caught and logged instead of thrown.
     */
    @Override
    public void showLoading() {
        try {
            if (loadingFragment == null) {
                loadingFragment = new BaseLoadingFragment();
            }
            FragmentManager fm = getActivity2().getSupportFragmentManager();
            if (findFragment("loadingFragment") == null && !loadingFragment.isAdded()) {
                loadingFragment.showDialog(fm);
            } else {
                LogUtil.logInfo("showLoading loadingFragment" + (findFragment("loadingFragment") == null) + "isAdded:"
                        + loadingFragment.isAdded());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logWarn(e.getMessage());
        }
    }

    /**
     * Dismisses only while the fragment is added, then detaches whatever is tagged
     * loadingFragment; any error is logged.
     */
    @Override
    public void hideLoading() {
        try {
            if (loadingFragment != null && loadingFragment.isAdded()) {
                loadingFragment.dismiss();
                detachFragment("loadingFragment");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logWarn(e.getMessage());
        }
    }

    @Override
    public void showMessage(String msg) {
        showTip(msg);
    }

    /**
     * Resolves the owning activity: the host itself when it is an activity, or the fragment's
     * activity otherwise. It returns null for other hosts or a fragment not attached. The
     * unchecked cast lets the caller choose T, so a wrong type fails at the call site.
     */
    @Override
    public <T extends BasePresentActivity> T getActivity2() {
        if (host instanceof FragmentActivity) {
            return (T) host;
        } else if (host instanceof Fragment) {
            return (T) ((Fragment) host).getActivity();
        }
        return null;
    }

    @Override
    public <T extends Fragment> T getFragment() {
        if (host instanceof Fragment) {
            return (T) host;
        }
        return null;
    }

    /**
     * Looks the tag up in the activity's support fragment manager; a miss logs a warning and
     * returns null.
     */
    @Override
    public <T extends Fragment> T findFragment(String tag) {
        Fragment fragment = getActivity2().getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            return (T) fragment;
        }
        LogUtil.logWarn("cannot getFragment" + tag);
        return null;
    }

    /**
     * Returns true when a fragment with the tag was found and its detach was placed on a new
     * transaction, and false otherwise.
     */
    @Override
    public boolean detachFragment(String tag) {
        FragmentManager fragmentManager = getActivity2().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.detach(fragment);
            return true;
        }
        LogUtil.logWarn("removeFragment cannot getFragment" + tag);
        return false;
    }

    @Override
    public void showTip(String msg) {
        ToastHelper.getInstance().setMessage(getActivity2(), msg)
                .applyWhiteStyle()
                .show();
    }

    @Override
    public SmartToolbar getToolbar() {
        return toolbar;
    }


    @Override
    public void onBeanReceived(BaseBean bean) {

    }

    /**
     * Strings resolve through the host activity, while colors and drawables go through the
     * application instance and so need no host.
     */
    @Override
    public String getStringById(int resId) {
        return getActivity2().getResources().getString(resId);
    }

    @Override
    public int getColorById(int resId) {
        return FeimuApp.getInstance().getResources().getColor(resId);
    }

    @Override
    public Drawable getDrawableById(int resId) {
        return FeimuApp.getInstance().getResources().getDrawable(resId);
    }


    /**
     * Hides the network error overlay if showNetError made it visible.
     */
    public void hideReloadLayout(BaseBean bean) {
        if (reloadStub.getVisibility() == View.VISIBLE) {
            reloadStub.setVisibility(View.GONE);
        }
    }

    /**
     * Only four cases give feedback. A null pointer shows a toast, while connect, socket timeout,
     * connect timeout and unknown-host failures show the reload overlay when showNetOn is true.
     * Every other type is only printed.
     */
    @Override
    public void handleError(Throwable e, boolean showNetOn) {
        e.printStackTrace();

        if (e instanceof NullPointerException) {
            showTip("数据异常");
        } else if (e instanceof ConnectException) {
            showNetError(showNetOn);
        } else if (e instanceof SocketTimeoutException) {
            showNetError(showNetOn);
        } else if (e instanceof ConnectTimeoutException) {
            showNetError(showNetOn);
        } else if (e instanceof UnknownHostException) {
            showNetError(showNetOn);
        } else if (e instanceof IllegalStateException) {
        } else if (e instanceof ServerException) {
        } else if (e instanceof SSLHandshakeException) {
        } else if (e instanceof InterruptedIOException) {
        } else if (e instanceof SocketException) {
        }
    }

    /**
     * The first call while the stub is gone inflates the overlay, makes net_parent swallow touches
     * and wires the reload text to onReloadClicked. Each call then passes the button found through
     * the stub to ClickUtils.bindReload, and returns early when it is not found.
     */
    private void showNetError(boolean showNetOn) {
        if (!showNetOn) {
            return;
        }
        if (reloadStub.getVisibility() == View.GONE) {
            reloadStub.setVisibility(View.VISIBLE);
            View view = rootView.findViewById(R.id.net_parent);
            // Consuming every touch stops taps from reaching the page content underneath the
            // overlay.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            TextView textView = rootView.findViewById(R.id.reload);
            ClickUtils.setOnClick(textView, v -> onReloadClicked(v));
        }
        TextView button = reloadStub.findViewById(R.id.reload);
        if (button == null) {
            return;
        }
        ClickUtils.bindReload(this, button);
    }

    // 点击刷页面操作
    @SensorsDataInstrumented
    private void onReloadClicked(View v) {
        // Posts a RefHolder carrying this view on the default EventBus; subscribers decide how the
        // page reloads.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        EventBus.getDefault().post(new RefHolder(this));
    }

    /**
     * Paged pages override this, because checkNoMore needs a non-null adapter to add or remove the
     * footer.
     */
    @Override
    public BaseQuickAdapter getAdapter() {
        return null;
    }

    /**
     * Inflates the footer once and caches it in noMoreView. A layout id of -1 from
     * getNoMoreLayoutId means no footer, so null is returned on every call.
     */
    @Override
    public View getNoMoreView() {
        if (noMoreView == null) {
         if (getNoMoreLayoutId() == -1) {
           return null;
         }
            noMoreView = LayoutInflater.from(getActivity2()).inflate(getNoMoreLayoutId(), null);
        }
        return noMoreView;
    }

    private View noMoreView = null;

    /**
     * An empty or null page adds the footer if it is not yet attached, turns load-more off and
     * closes the header or footer. A page shorter than getPageSize shows the footer and turns
     * load-more off, while a full page removes it and turns load-more on. With the default of 10,
     * 7 items stop loading and 10 items keep it.
     */
    @Override
    public void checkNoMore(List list) {
        if (list == null || list.size() == 0) {
            SmartRefreshLayout refreshLayout = getRootView().findViewById(R.id.refreshLayout);
            if (refreshLayout == null) {
                return;
            }
            if (getNoMoreView().getParent() == null) {
                getAdapter().addFooterView(getNoMoreView());
            }
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.closeHeaderOrFooter();
            return;
        }
        try {
            if (getAdapter() == null) {
                LogUtil.logWarn("checkNoMore failed please getRvAdapter() in mvpView first!!");
                return;
            }
            SmartRefreshLayout refreshLayout = getRootView().findViewById(R.id.refreshLayout);
            if (refreshLayout == null) {
                return;
            }
            // Each call judges only the size of the list passed in, not the adapter's total item
            // count.
            if (list.size() < getPageSize()) {
                if (getNoMoreView().getParent() == null) {
                    getAdapter().addFooterView(getNoMoreView());
                } else {
                    getAdapter().removeFooterView(getNoMoreView());
                    getAdapter().addFooterView(getNoMoreView());
                }
                refreshLayout.setEnableLoadMore(false);
            } else {
                getAdapter().removeFooterView(getNoMoreView());
                refreshLayout.setEnableLoadMore(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getNoMoreLayoutId() {
        return R.layout.include_no_more;
    }

    /**
     * Page size checkNoMore compares against; subclasses with another page size override it.
     */
    protected int getPageSize() {
        return 10;
    }


    /**
     * Does nothing when host is null. A fragment host finishes its activity, which is cast to
     * BasePresentActivity.
     */
    @Override
    public void finishPage() {
        if (host == null) return;
        if (host instanceof BasePresentActivity) {
            ((BasePresentActivity) host).finish();
        } else if (host instanceof BasePresentFragment) {
            ((BasePresentActivity) ((BasePresentFragment) host).getActivity()).finish();
        }
    }
}
