/*
 * Response type whose only added payload is an int relation.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:关注拉黑
 */

public class AddFollowBlack extends BaseBean<AddFollowBlack> {
   public int relation;
}
