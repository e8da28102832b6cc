/*
 * Base for the app's dialog fragments. It gives views a click entry point and adds the fragment
 * with a commit that tolerates state loss. It also ties requests to the fragment's lifetime
 * through a PublishSubject that fires in onDestroy.
 */
package com.quatelio.suona.presenter.base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

import unnamed.FragmentArgs;

/**
 * Dialog fragment base: a page host for views, shown without state checks, with requests bound to
 * its life.
 */
public abstract class BaseDialogFragment extends DialogFragment implements FragmentArgs {

    /**
     * Emits once, in onDestroy; a PublishSubject only reaches the subscribers present at that
     * moment, so a stream tagged after destruction is not ended by it.
     */
    private final PublishSubject<Object> destroyed = PublishSubject.create();

    /**
     * Clicks that the view sends to this host.
     */
    public void onClick(View view) {
    }

    /**
     * The commit allows state loss, so showing after onSaveInstanceState does not throw. The tag is
     * the subclass's simple name.
     */
    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Ends the requests started by this fragment when it is destroyed: their callbacks are not
     * called afterwards.
     */
    public <T> ObservableTransformer<T, T> getRequestTag() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    @Override
    public void onDestroy() {
        destroyed.onNext(Boolean.TRUE);
        super.onDestroy();
    }
}
