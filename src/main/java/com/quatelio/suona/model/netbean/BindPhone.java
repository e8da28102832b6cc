package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:绑定手机号
 */

public class BindPhone extends BaseBean<BindPhone> {
}
