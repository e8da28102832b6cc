/*
 * Login result fields; because it is a BaseBean<User>, its data field is typed as User as well.
 */
package com.feimulibrary.http.model;

/**
 * The account returned by login; platform is the sign-in kind (1 QQ, 2 WeChat, 3 Weibo).
 */
public class User extends BaseBean<User> {
    public String userId;
    public String token;
    public String userName;
    public String portrait;
    public String phone;
    public int platform;
}
