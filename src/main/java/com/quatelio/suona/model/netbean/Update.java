/*
 * Holds the upgrade flag as a string, with the values listed below, plus an info object; both are
 * read and replaced only through getters and setters.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

public class Update extends BaseBean<Update> {
    /***
     * upgrade 2 强制更新
     *         1 有新版本 提示更新
     *         0 不提示更新（默认）
     */
    private String upgrade;

    private info info;

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public info getInfo() {
        return info;
    }

    public void setInfo(info info) {
        this.info = info;
    }
}
