/*
 * Holds one public phone string and adds no behaviour.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

public class ValidateCode extends BaseBean<ValidateCode> {

    public String phone;

}
