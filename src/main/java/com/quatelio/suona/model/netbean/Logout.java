package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * 登出、注销账户，退出登录等数据模型
 */
public class Logout extends BaseBean {

}
