// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which is not served.
// No push service is reached: the on/off state is kept in memory only.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private boolean enabled = false;
    private boolean debugMode = false;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Starts disabled; enable() turns push on, disable() off. */
    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
        if (debugMode) {
            Log.d(TAG, "push enabled (stand-in, no push service)");
        }
    }

    public void disable() {
        enabled = false;
        if (debugMode) {
            Log.d(TAG, "push disabled (stand-in)");
        }
    }
}
