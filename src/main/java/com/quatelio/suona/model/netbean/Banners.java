/*
 * Response holding a Banner list with no initializer, so null until set.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;

public class Banners extends BaseBean<Banners> {
    private ArrayList<Banner> banners;

    public ArrayList<Banner> getBanners() {
        return banners;
    }

}
