/*
 * Holds a single public string field, shortUrl, and nothing else.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

public class ShortUrl extends BaseBean<ShortUrl> {

    public String shortUrl;

}
