// Stand-in for the LianLian (yintong) payment SDK (com.yintong.pay.utils), which is not served. It never charges.
package com.yintong.pay.utils;

/** The payment order the server sends (filled by Gson) and the payer receives as JSON. */
public class PayOrder {

    private String busi_partner;
    private String no_order;
    private String dt_order;
    private String name_goods;
    private String money_order;
    private String notify_url;
    private String sign_type;
    private String sign;
    private String oid_partner;
    private String user_id;
    private String acct_name;
    private String id_no;
    private String card_no;
    private String no_agree;
    private String risk_item;
}
