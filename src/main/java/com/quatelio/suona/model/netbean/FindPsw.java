package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:找回密码
 */

public class FindPsw extends BaseBean<FindPsw> {
}
