/*
 * Hosts a web page in a fragment. newInstance passes the url and title as route arguments, the
 * injector fills the fields, and onActivityCreated hands them to the view to load. canGoBack
 * forwards the host's back request to the view's goBackIfPossible and returns its result. Pausing
 * the fragment also pauses music in the view.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatelio.suona.presenter.base.BasePresentFragment;
import com.quatelio.suona.view.WebFragmentView;

import unnamed.ParamsBuilder;
import unnamed.ServiceRouter;

@Route(path = "/fragment/WebFragment")
public class WebFragment extends BasePresentFragment<WebFragmentView> {

    @Autowired(name = "mUrl")
    String url;

    @Autowired
    String title;

    @Override
    public Class<WebFragmentView> getViewClass() {
        return WebFragmentView.class;
    }

    public static WebFragment newInstance(@NonNull String url, String title) {
        return (WebFragment) ServiceRouter.getInstance().navigate("/fragment/WebFragment", ParamsBuilder.create()
                .put("mUrl", url).put("title", title).getParams());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewDelegate.loadWebPage(url, title);
    }

    public boolean canGoBack() {
        return viewDelegate.goBackIfPossible();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewDelegate.pauseMusic();
    }

    @Override
    public void onLoadData() {

    }
}
