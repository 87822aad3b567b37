// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not served. No social network is reached.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private static final SocializeConfig CONFIG = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return CONFIG;
    }

    /** No sign-in is done by the stand-in. */
    public void setSsoHandler(UMSsoHandler handler) {
    }

    public void closeToast() {
    }

    /** The stand-in starts no sign-in activity, so no request code belongs to a handler. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
