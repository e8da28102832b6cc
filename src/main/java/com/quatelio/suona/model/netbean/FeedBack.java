/*
 * Response type declaring no fields beyond what BaseBean provides.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

public class FeedBack extends BaseBean<FeedBack> {
}
