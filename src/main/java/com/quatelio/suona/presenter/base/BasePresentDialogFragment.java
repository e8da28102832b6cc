/*
 * Base for bottom-anchored dialog fragments whose content comes from a view delegate of type T,
 * which is created from getViewClass when the dialog is built. onCreateDialog runs ARouter
 * injection, creates the delegate, registers on EventBus, inflates the delegate's views and
 * configures the window. onDestroyView reverses the registration and releases the views. ViewRef
 * click events from EventBus reach onClick only when they come from this fragment's own delegate.
 * request sends HTTP calls to a given callback, and this fragment's own HttpCallback methods hide
 * loading and pass results, tips or errors to the delegate.
 */
package com.quatelio.suona.presenter.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.feimulibrary.http.model.BaseBean;

import java.net.ConnectException;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import unnamed.BaseToolbarView;
import unnamed.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpMethod;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.LogUtil;
import unnamed.NetworkUtil;
import unnamed.RequestOptions;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ViewRef;

public abstract class BasePresentDialogFragment<T extends BaseToolbarView> extends BaseDialogFragment implements HttpCallback<BaseBean> {
    public T viewDelegate;
    private Dialog dialog;
    /**
     * Height in pixels, passed straight to setLayout without dp conversion; 0 means MATCH_PARENT.
     */
    private int height = 0;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * When true, onCreateDialog makes the window background transparent, leaving the delegate's
     * root view to draw the content.
     */
    private boolean transparentBackground = true;
    private boolean dimBackground = true;
    /**
     * Copied onto the dialog when onCreateDialog builds it; the false default means touches
     * outside do not cancel.
     */
    private boolean canceledOnTouchOutside = false;
    /**
     * The presenter class needs an accessible no-arg constructor. If creating it fails, the
     * exception is only printed and viewDelegate stays null, so onCreateDialog fails when it first
     * uses it.
     */
    private void createPresenter() {
        Class<T> presenterClass = getViewClass();
        try {
            viewDelegate = presenterClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs the dialog built by onCreateDialog, since dialog is null until then.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (canceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Assigned in onCreateDialog and null before that; setDimBackground and setWindowBackground
     * use it unchecked, while setHeight checks it.
     */
    Window window;
    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Injection and presenter creation must come before EventBus registration, because
        // filterClickEvent compares events against viewDelegate. The presenter's views must exist
        // before setContentView.
        ARouter.getInstance().inject(this);
        createPresenter();
        EventBus.getDefault().register(this);
        viewDelegate.initView(getActivity().getLayoutInflater(), this);
        dialog = new AppCompatDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewDelegate.getRootView());
        if (canceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        window = dialog.getWindow();
        if (dimBackground) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0;
            window.setAttributes(layoutParams);
        }

        // Width is always 375 dp converted to pixels for the dialog's context; height 0 gives
        // MATCH_PARENT, otherwise the raw value, e.g. setHeight(600) gives a 600 px tall window.
        window.setLayout(DensityUtil.dp2px(dialog.getContext(), 375), height == 0 ? WindowManager.LayoutParams.MATCH_PARENT : height);
        if(transparentBackground){
             window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         }

        // The decor view is made transparent whatever transparentBackground holds.
        window.getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // onKey returns false for every key, so no key is consumed and the dialog's default
        // handling, such as Back cancelling it, still runs.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onKey(dialogInterface, keyCode, keyEvent));
        return dialog;
    }

    /**
     * Sets the dim amount to 0.5 when true and 0 when false; window must already exist.
     */
    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        if (this.dimBackground) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = (float) .5;
            window.setAttributes(layoutParams);
        } else {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = (float) 0;
            window.setAttributes(layoutParams);
        }
    }

    public void setWindowBackground(Drawable drawable){
        window.setBackgroundDrawable(drawable);
    }

    /**
     * Before onCreateDialog the value is only stored and later applied there; afterwards the
     * window is resized at once, keeping the same fixed width.
     */
    public void setHeight(int height) {
        this.height = height;
        if (window != null) {
            window.setLayout(DensityUtil.dp2px(dialog.getContext(), 375), height == 0 ? WindowManager.LayoutParams.MATCH_PARENT : height);

        }

    }

    /**
     * The cancel listener runs on every dismissal, whether the dialog was cancelled or dismissed
     * in code.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private static boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return false;
    }

    /**
     * Supplies the delegate class that createPresenter instantiates.
     */
    public abstract Class<T> getViewClass();

    /**
     * Pairs with the registration in onCreateDialog, so no more ViewRef events reach this fragment
     * once its views are released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        viewDelegate.releaseViews();
    }

    /**
     * commitAllowingStateLoss avoids an exception when showing after the host saved its state, but
     * the transaction can then be lost on restore.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void showDialog(FragmentManager fragmentManager) {
        // The tag is the simple class name, so instances of the same subclass share one tag.
        show(fragmentManager, getClass().getSimpleName());
    }

    /**
     * Delivered on the main thread; the identity check keeps clicks posted by other delegates out
     * of this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void filterClickEvent(ViewRef event) {
        if (event != null && event.getKind() == viewDelegate) {
            onClick(event.getView());
        }
    }

    @Override
    public void onClick(View view) {
        // Default for clicks a subclass does not handle: it only logs a warning.
        LogUtil.logWarn("未捕获的点击事件");
    }


    public void request(HttpCallback callback, HttpMethod httpMethod, String url, Map<String, String> params, Class responseClass, RequestOptions requestOptions) {
        // Loading is shown only when the options ask for it and a delegate exists.
        if (requestOptions.getShowLoading()) {
            if (viewDelegate != null) {
                viewDelegate.showLoading();
            }
        }
        // With no network the callback gets a ConnectException through onError, using the options'
        // displayError flag.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (callback != null) {
                callback.onError(new ConnectException(), requestOptions.getDisplayError());
            }
        }

        // POST passes params to postObservable; GET calls get, which receives no params. Both
        // prefix url with AppConfig.baseUrl and tag the request with getRequestTag(). Any other
        // method sends nothing.
        if (httpMethod.name() == HttpMethod.POST.name()) {
            HttpClient.postObservable(AppConfig.baseUrl + url, params, responseClass, callback, getRequestTag(), requestOptions);
        } else if (httpMethod.name() == HttpMethod.GET.name()) {
            HttpClient.get(AppConfig.baseUrl + url, responseClass, callback, getRequestTag(), requestOptions);
        }
    }


    @Override
    public void onSuccess(BaseBean bean) {
        // Each handler first hides the loading indicator that request may have shown, and each
        // needs viewDelegate to be set.
        viewDelegate.hideLoading();
        viewDelegate.hideReloadLayout(bean);

    }

    @Override
    public void onFailure(BaseBean bean) {
        viewDelegate.hideLoading();
        // The msg of the failed response is shown to the user as a tip.
        viewDelegate.showTip(bean.msg);
    }

    @Override
    public void onError(Throwable t, boolean displayError) {
        viewDelegate.hideLoading();
        viewDelegate.handleError(t, displayError);
    }
}
