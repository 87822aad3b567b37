/*
 * On any message it exits the app through App.getInstance(), and does nothing when there is no
 * instance.
 */
package com.calderen.acl.receiver;

import android.os.Handler;
import android.os.Message;

import com.calderen.acl.base.App;

public class TaskHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        if (null != App.getInstance()) {
            App.getInstance().exit();
        }
    }
}
