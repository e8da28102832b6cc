/*
 * Shows a confirm dialog and keeps its texts, type and listener in fields. Each setter stores its
 * value and calls applyValues, which writes all of them to the views once onCreateDialog has found
 * them. Before that, applyValues returns at once and onCreateDialog applies the stored values
 * later. Both buttons go to onClick, which hands the click to the listener or, with none set, just
 * dismisses.
 */
package com.quatelio.suona.presenter.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quatelio.suona.R;

/**
 * Confirm dialog with a title, a message and the buttons bt_cancel and bt_confirm. Callers show it
 * first and set its texts and listener afterwards, so every setter also applies to a dialog that
 * is already built.
 */
public class BaseConfirmDialogFragment extends BaseDialogFragment {

    /**
     * A click on either button; the listener decides what each does, dismissing included.
     */
    public interface OnClickListener {
        void onClick(BaseConfirmDialogFragment dialog, View view);
    }

    /**
     * Type 1: a notice with the confirm button only.
     */
    private static final int TYPE_CONFIRM_ONLY = 1;

    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    /**
     * 0 by default, which shows both buttons; only TYPE_CONFIRM_ONLY hides cancel.
     */
    private int type;
    /**
     * Not part of applyValues: it is read at click time, so it can be set at any moment before a
     * click.
     */
    private OnClickListener listener;

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btConfirm;
    private TextView btCancel;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        // A touch outside does not close it; the buttons decide.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvTitle = dialog.findViewById(R.id.tv_title);
        tvMessage = dialog.findViewById(R.id.tv_message);
        btConfirm = dialog.findViewById(R.id.bt_confirm);
        btCancel = dialog.findViewById(R.id.bt_cancel);
        btConfirm.setOnClickListener(this::onClick);
        btCancel.setOnClickListener(this::onClick);
        // Applies the values that setters stored before the views existed.
        applyValues();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // With a listener set, neither button dismisses on its own; the listener must call
            // dismiss if the dialog should close.
            listener.onClick(this, view);
        } else {
            dismiss();
        }
    }

    public void setTitle(String title) {
        this.title = title;
        applyValues();
    }

    public void setMessage(String message) {
        this.message = message;
        applyValues();
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        applyValues();
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        applyValues();
    }

    public void setType(int type) {
        this.type = type;
        applyValues();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses without state checks, like the show that added it.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Empty texts hide the title and the message; empty button texts keep the layout's own.
     */
    private void applyValues() {
        // All four views are found together in onCreateDialog, so one null check covers them.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // For example setConfirmText("") after setConfirmText("OK") leaves "OK" shown, since empty
        // button texts are skipped rather than written.
        if (!TextUtils.isEmpty(confirmText)) {
            btConfirm.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btCancel.setText(cancelText);
        }
        // For example setType(1) hides cancel; setType(0) or any other value shows it again.
        btCancel.setVisibility(type == TYPE_CONFIRM_ONLY ? View.GONE : View.VISIBLE);
    }
}
