/*
 * ARouter provider contract with one intercept call that takes and returns nothing.
 */
package com.quatelio.suona.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface LoginInterceptorImp extends IProvider {
    void  intercept() ;
}
