/*
 * Holds an env string; ENV_PRODUCT is the sample's value, for comparing with env.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * userInfo 中url
 */
public class RequestUrl extends BaseBean<RequestUrl> {

    /**
     * {"env":"product"}
     */

    public String env;

    public static final String ENV_PRODUCT = "product";

}
