/*
 * Holds two strings, a token and a bucketUrl, with no behaviour of its own.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

public class QiniuToken extends BaseBean<QiniuToken> {

    public String bucketUrl;
    public String token;

}
