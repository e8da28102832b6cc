/*
 * One follower or followed-user entry, returned as a list; followStatus takes one of the four
 * status codes declared at the top.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

public class Fans extends BaseBean<List<Fans>> {

    public static int FANS_STATE_UNFOLLOWED =0;
    public static int FANS_STATE_FOLLOWED =1;
    public static int FANS_STATE_BOTH_FOLLOWED =2;
    public static int FANS_STATE_BOTH_BLOCKED =3;

    public String fansId;   //粉丝ID
    public String followId;
    public String userId;
    public String flyCode;
    public String userName;
    public String portrait;
    public int followStatus;  //取值见 FANS_STATE_* 常量
    public String signature;
    /**
     * A separate boolean, independent of followStatus.
     */
    public boolean isFans;
}
