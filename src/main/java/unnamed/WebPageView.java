/*
 * Supplies the web screen's layout and hides the base toolbar after the base setup, leaving the
 * title bar to the fragment placed in the container.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.quatelio.suona.R;

/**
 * The page of WebActivity: a container (R.id.activity_web) that the activity fills with a
 * WebFragment, which shows its own title bar.
 */
public class WebPageView extends BaseToolbarView {

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        getToolbar().setBarVisible(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }
}
