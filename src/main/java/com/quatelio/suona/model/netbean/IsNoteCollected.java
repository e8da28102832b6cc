/*
 * Response carrying one collection flag string.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:笔记是否已收藏
 */

public class IsNoteCollected extends BaseBean<IsNoteCollected> {
  private String isCollect; //是否收藏了(1-收藏,0-未收藏)

    /**
     * This accessor and the setter below read and write isCollect despite their IsChecked names.
     */
    public String getIsChecked() {
        return isCollect;
    }

    public void setIsChecked(String isCollect) {
        this.isCollect = isCollect;
    }
}
