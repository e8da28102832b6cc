package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:是否已注册
 */

public class IsRegister extends BaseBean<IsRegister> {
}
