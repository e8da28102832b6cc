/*
 * Builds a bottom-anchored, full-width dialog whose RecyclerView lists ChooseItem rows through one
 * adapter that lives as long as the fragment. The adapter exists before the dialog, so setData and
 * setItemOnclickListener work whether they come before or after onCreateDialog. For the same
 * reason, the cancel button's visibility is kept in a flag and applied both when the dialog is
 * built and when showCancelButton is called.
 */
package com.quatelio.suona.presenter.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.DialogListChooseAdapter;

import java.util.ArrayList;

import unnamed.ChooseItem;

/**
 * A list of choices at the bottom of the screen, with an optional cancel button. Callers show it
 * first and pass the data and the listener afterwards.
 */
public class BaseChooseListDialogFragment extends BaseDialogFragment {

    /**
     * Created with the fragment, so data set before the dialog exists is already there when the
     * list attaches the adapter.
     */
    private final DialogListChooseAdapter adapter = new DialogListChooseAdapter(R.layout.item_dialog_choose);
    /**
     * Remembers a showCancelButton call made before onCreateDialog; the button stays hidden unless
     * this is set.
     */
    private boolean cancelButtonShown;
    private View btCancel;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_list);
        // A touch outside closes the list without a choice.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_choose);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        btCancel = dialog.findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(this::onClick);
        btCancel.setVisibility(cancelButtonShown ? View.VISIBLE : View.GONE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is routed here; item taps go to the adapter's listener, and
        // nothing in this class dismisses on an item tap.
        if (view.getId() == R.id.bt_cancel) {
            dismiss();
        }
    }

    public void setItemOnclickListener(BaseQuickAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setData(ArrayList<ChooseItem> data) {
        adapter.replaceData(data);
    }

    public void showCancelButton() {
        cancelButtonShown = true;
        // Null until onCreateDialog; before that, only the flag is set and onCreateDialog applies
        // it.
        if (btCancel != null) {
            btCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses without state checks, like the show that added it.
     */
    @Override
    public void dismiss() {
        // Without a fragment manager the fragment is not added, so there is nothing to remove and
        // nothing is done.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
