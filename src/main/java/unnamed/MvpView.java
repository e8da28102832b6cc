/*
 * Contract between a presenter and its page view. Through these calls the presenter drives loading
 * indicators, messages, error handling and the paging of a list adapter. It also reaches the
 * hosting activity, fragments, toolbar and resources through the view, and can close the page.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.weidget.SmartToolbar;

import java.util.List;

/**
 * What a presenter may ask of its page view; BaseToolbarView implements it, and events carry it
 * as their sender so a host can tell its own view's events apart.
 */
public interface MvpView {

    void showLoading();

    void hideLoading();

    void showMessage(String msg);

    <T extends BasePresentActivity> T getActivity2();

    <T extends Fragment> T getFragment();

    <T extends Fragment> T findFragment(String tag);

    boolean detachFragment(String tag);

    void showTip(String msg);

    SmartToolbar getToolbar();

    void onBeanReceived(BaseBean bean);

    String getStringById(int resId);

    int getColorById(int resId);

    Drawable getDrawableById(int resId);

    void handleError(Throwable e, boolean showNetOn);

    BaseQuickAdapter getAdapter();

    View getNoMoreView();

    void checkNoMore(List list);

    int getNoMoreLayoutId();

    void finishPage();
}
