/*
 * A single process-wide handler for uncaught exceptions. init installs it as the default handler
 * and remembers the handler that was there before. Each uncaught exception is logged and then
 * passed on to that earlier handler.
 */
package com.calderen.acl.utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常捕获：记录日志后交给原来的默认处理器。
 */
public class CatchHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CatchHandler";
    private static final CatchHandler instance = new CatchHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CatchHandler() {
    }

    public static CatchHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against repeated init calls. Without this check the handler would record itself
        // as the earlier handler and pass each exception to itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // When there was no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
