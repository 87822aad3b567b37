package com.calderen.acl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * 网络状态监听：on each connectivity change every registered handler is told the new state.
 */
public class NetReceiver extends BroadcastReceiver {

    public static ArrayList<NetEventHandle> ehList = new ArrayList<NetEventHandle>();

    public enum NetState {
        NET_NO, NET_OK
    }

    public interface NetEventHandle {
        void netState(NetState netCode);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        NetState state = info != null && info.isConnected() ? NetState.NET_OK : NetState.NET_NO;
        // A copy, because a handler may remove itself while being told.
        for (NetEventHandle handle : new ArrayList<NetEventHandle>(ehList)) {
            handle.netState(state);
        }
    }
}
