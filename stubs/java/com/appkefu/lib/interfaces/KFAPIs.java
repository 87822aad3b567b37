// Stand-in for the appkefu customer-chat SDK's KFAPIs (com.appkefu.lib.interfaces), which is not served.
// It opens no chat: it records and logs the last request so its effect can be seen.
package com.appkefu.lib.interfaces;

import android.app.Activity;
import android.util.Log;

public class KFAPIs {

    /** The last chat asked for: agent id, and how many chats were asked for in all. */
    public static String lastJid;
    public static int chatCount;

    public static void startChat(Activity activity, String jid, String nickname, String userinfo,
                                 boolean showHeader, int mode, String kefuAvatar, String userAvatar,
                                 boolean showSpeakTip, boolean showNotification, Object extra) {
        lastJid = jid;
        chatCount++;
        Log.i("KFAPIs", "startChat with " + jid + " (" + nickname + "): stand-in, no chat service");
    }
}
