/*
 * Serializable holder of public fields for a home banner, an upgrade or a splash entry. Every
 * field, including seqNum, isLogin and isChain, is a String, so readers must parse numbers and
 * flags themselves.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * 获取首页BANNER，版本升级，闪屏广告
 */
public class BannerGeneralBean implements Serializable {

    private static final long serialVersionUID = 2262403084276294131L;
    public String bannerId;
    public String type;
    public String picture;
    public String seqNum;
    public String number;
    public String shareContent;
    public String shareUrl;
    public String contentName;
    public String onlineTime;
    public String isLogin;
    public String url;
    public String isChain;
    public String createTime;
    public String timeSlot;
}
