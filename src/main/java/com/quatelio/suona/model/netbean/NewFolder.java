/*
 * Holds one field, favoriteId, kept as a string as in the sample.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

public class NewFolder extends BaseBean<NewFolder> {

    /**
     * {"favoriteId":"21"}
     */
    public String favoriteId;
}
