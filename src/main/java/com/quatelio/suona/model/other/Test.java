/*
 * BaseBean subtype holding one Banners object, an inner class with a banner id and URL.
 */
package com.quatelio.suona.model.other;

import com.feimulibrary.http.model.BaseBean;

public class Test extends BaseBean<Test> {

    public Banners bannerList;

    public class Banners {

        public String bannerId;
        public String bannerUrl;

    }
}
