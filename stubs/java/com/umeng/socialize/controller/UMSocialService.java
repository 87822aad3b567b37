// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not served. No social network is reached.
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

    /** The code postShare reports: the content was not sent. */
    public static final int NOT_SENT = -1;

    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private final Map<SHARE_MEDIA, BaseShareContent> posted = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /** Sets the content for the platform the content type belongs to. */
    public void setShareMedia(BaseShareContent content) {
        contents.put(content.getPlatform(), content);
    }

    /** Records what would be shared to the platform and reports it as not sent. */
    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        posted.put(platform, contents.get(platform));
        Log.i("UMSocialService", "share to " + platform + ": stand-in, not sent");
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, NOT_SENT);
        }
    }

    /** The content last handed to postShare for the platform (null if none was set). */
    public BaseShareContent getPostedShare(SHARE_MEDIA platform) {
        return posted.get(platform);
    }
}
