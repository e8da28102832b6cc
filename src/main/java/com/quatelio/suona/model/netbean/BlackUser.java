package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:拉黑
 */

public class BlackUser extends BaseBean<BlackUser> {
}
