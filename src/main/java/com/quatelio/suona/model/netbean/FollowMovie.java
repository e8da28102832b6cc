package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:关注作品
 */

public class FollowMovie extends BaseBean<FollowMovie> {
}
