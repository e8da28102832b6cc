/*
 * Response carrying a single agreement string as its payload.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:用户注册协议
 */

public class AgreeMent extends BaseBean<AgreeMent> {
    public String agreement;
}
