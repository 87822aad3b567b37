// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not served. No social network is reached.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** eCode 200 means sent; the stand-in never sends. */
        void onComplete(SHARE_MEDIA platform, int eCode);
    }
}
