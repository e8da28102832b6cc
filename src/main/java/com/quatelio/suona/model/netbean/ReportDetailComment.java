/*
 * Read-only comment report reason with seven private string fields and getters only, typed over a
 * list of itself. Through ChooseItem it hands out its content field as the display text and a
 * single fixed color resource, so every instance looks alike apart from its text.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;

import java.util.ArrayList;

import unnamed.ChooseItem;

public class ReportDetailComment extends BaseBean<ArrayList<ReportDetailComment>> implements ChooseItem {
    private String id;
    private String content;
    private String sort;
    private String notes;
    private String typeFlag;
    private String updateBy;
    private String createBy;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getSort() {
        return sort;
    }

    public String getNotes() {
        return notes;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getCreateBy() {
        return createBy;
    }

    /**
     * Same value as getContent; there is no separate display text field.
     */
    @Override
    public String getContentText() {
        return content;
    }

    /**
     * Fixed color resource id, independent of any field.
     */
    @Override
    public int getColor() {
        return R.color.color_22262D;
    }
}
