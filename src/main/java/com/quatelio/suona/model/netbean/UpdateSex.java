/*
 * Empty subclass whose only content is its BaseBean type argument.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

public class UpdateSex extends BaseBean<UpdateSex> {

}
