/*
 * Drives a create-or-edit form for a folder, with a name field, a description field, a private
 * toggle and a delete button. The host NewFolderActivity's FolderParams decides the mode: null
 * means create, with the delete button hidden, and setFolderParams fills the fields in edit mode.
 * Text watchers keep a shared counter and the toolbar's done control in step with the input. The
 * getters hand trimmed text and the toggle state back to the caller, and finishPage closes the
 * keyboard for both fields before leaving.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.FolderParams;
import com.quatelio.suona.presenter.activity.usercenter.NewFolderActivity;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.FragmentArgs;
import unnamed.KeyboardUtil;

public class NewFolderView extends BaseToolbarView {
    @BindView(R.id.edit_foldername)
    EditText editFoldername;
    @BindView(R.id.folder_count)
    TextView folderCount;
    @BindView(R.id.edit_des)
    EditText editDes;
    @BindView(R.id.text_count)
    TextView textCount;
    @BindView(R.id.enable_pri)
    ImageView enablePri;
    @BindView(R.id.setpubpri)
    RelativeLayout setpubpri;
    @BindView(R.id.delete_folder)
    TextView deleteFolder;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);
        setStatusBarWhite();
        getToolbar().setBackgroundResource(R.color.white);
        if (((NewFolderActivity) getActivity2()).getFolderParams() == null) {
            getToolbar().setCustomTitle("新建收藏夹");
            deleteFolder.setVisibility(View.GONE);
        } else {
            getToolbar().setCustomTitle("编辑收藏夹");
            deleteFolder.setVisibility(View.VISIBLE);
        }

        getToolbar().setRightText("完成");
        // Done starts disabled and is enabled only by the name watcher, once the name has at least
        // one character.
        getToolbar().getRightImage().setEnabled(false);
        // The toggle starts unselected; each tap on setpubpri flips it, and isEnablePri reports
        // its state.
        enablePri.setSelected(false);
        ClickUtils.bindClick(this, getToolbar().getRightImage());
        ClickUtils.setOnClick(setpubpri, clicked -> onReloadClicked(clicked));
        ClickUtils.bindClick(this, deleteFolder);

        editFoldername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Worked example: typing "abc" enables done, greys the counter and shows 3/20.
                // Reaching 20 characters still enables done but turns the counter red and shows a
                // tip. Clearing the field disables done and shows 0/20.
                if (s.toString().length() > 0) {
                    if (s.toString().length() == 20) {
                        getToolbar().getRightImage().setEnabled(true);
                        showTip("收藏夹名字不能超过20字");
                        textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_E02128));
                    } else {
                        textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                        getToolbar().getRightImage().setEnabled(true);
                    }
                    // The 20-character cap is installed on every non-empty change, so after the
                    // first character further input stops at 20, which is why the watcher checks
                    // for exactly 20.
                    editFoldername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                } else {
                    textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    getToolbar().getRightImage().setEnabled(false);
                }

                textCount.setText(s.toString().length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the name watcher with a 300 limit but never touches the done control, so
                // an empty description still allows saving. It writes to the same textCount view,
                // so the counter shows whichever field changed last.
                if (s.toString().length() > 0) {
                    if (s.toString().length() == 300) {
                        showTip("简介不能超过300字");
                        textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_E02128));
                    } else {
                        textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    }
                    editDes.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
                } else {
                    textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                }
                textCount.setText(s.toString().length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_folder;
    }

    @SensorsDataInstrumented
    private void onReloadClicked(View v) {
        // Reports the click to Sensors Analytics before flipping the private toggle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        enablePri.setSelected(!enablePri.isSelected());
    }

    public String getFolderName() {
        // Trimmed, so a name made only of spaces yields an empty string.
        return editFoldername.getText().toString().trim();
    }

    public String getFolderDesc() {
        return editDes.getText().toString().trim();
    }

    public boolean isEnablePri() {
        return enablePri.isSelected();
    }

    public void setFolderParams(FolderParams folderParams) {
        // Does nothing for null. Setting the text fires both watchers, description first, so the
        // counter ends on the name's count and done is enabled whenever the stored name is
        // non-empty. The toggle is selected only when ufType is the string "2".
        if (folderParams != null) {
            editDes.setText(folderParams.ufDesc);
            editFoldername.setText(folderParams.ufName);
            enablePri.setSelected("2".equals(folderParams.ufType));
        }
    }


    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
    }

    @Override
    public void finishPage() {
        KeyboardUtil.hideKeyboard(getActivity2(), editDes);
        KeyboardUtil.hideKeyboard(getActivity2(), editFoldername);
        super.finishPage();
    }
}
