/*
 * When run, it sends a what-0 message to its handler, for example TaskHandler, which then exits
 * the app.
 */
package com.calderen.acl.receiver;

import android.os.Handler;

public class TaskLock implements Runnable {

    private Handler mHandler;

    public TaskLock(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        mHandler.obtainMessage(0).sendToTarget();
    }
}
