package com.umeng.socialize.bean;

/**
 * Stands in for Umeng share's SHARE_MEDIA: the platforms the app shares to and signs in with.
 */
public enum SHARE_MEDIA {
    /**
     * Only these five platforms exist here; Umeng's enum has many more, such as SMS and EMAIL.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
