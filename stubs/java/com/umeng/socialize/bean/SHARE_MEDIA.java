// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not served. No social network is reached.
package com.umeng.socialize.bean;

/** The platforms the app offers to share to. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT
}
