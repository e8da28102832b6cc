package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * @see com.quatelio.suona.model.netbean Report
 * @deprecated 举报模块相关
 */
@Deprecated
public class TipOff extends BaseBean<TipOff> {

}
