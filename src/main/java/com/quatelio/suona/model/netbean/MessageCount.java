/*
 * Carries two plain int counters, unread and total, both defaulting to zero.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

public class MessageCount extends BaseBean<MessageCount> {

    /**
     * {"unread":0,"total":0} 未读消息数量
     */

    public int unread;
    public int total;
}
