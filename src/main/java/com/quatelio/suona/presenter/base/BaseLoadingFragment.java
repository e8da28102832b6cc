/*
 * Provides one loading spinner dialog whose isShowing flag tracks whether it was asked to show.
 * showDialog sets the flag before committing and dismiss clears it before removing. onDismiss
 * clears it when the dialog closes by another path, so the flag is false after every way out.
 */
package com.quatelio.suona.presenter.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog: a spinner on a transparent, undimmed window. It is always added under the
 * tag "loadingFragment", which the views look it up by.
 */
public class BaseLoadingFragment extends BaseDialogFragment {

    /**
     * Public so callers can check it before showing again; it becomes true as soon as showDialog
     * is called, before the fragment is actually added.
     */
    public boolean isShowing;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(getActivity()));
        // Touches outside do not close it; it ends through dismiss.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0);
        return dialog;
    }

    /**
     * Added at once where the fragment manager allows it, so a request that fails at once can hide
     * the dialog again; while the manager is running transactions it is added right after them.
     */
    @Override
    public void showDialog(FragmentManager fragmentManager) {
        isShowing = true;
        try {
            fragmentManager.beginTransaction().add(this, "loadingFragment").commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            fragmentManager.beginTransaction().add(this, "loadingFragment").commitAllowingStateLoss();
        }
    }

    /**
     * Dismisses without state checks, so a request that ends after onSaveInstanceState does not
     * throw.
     */
    @Override
    public void dismiss() {
        isShowing = false;
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers closings that do not pass through dismiss(), such as the dialog being cancelled
        // on its own.
        isShowing = false;
        super.onDismiss(dialog);
    }
}
