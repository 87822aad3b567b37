// Stand-in for the Volley request wrapper's LoadControler (com.android.volley.manager), which is not served.
// It is the handle of one request sent by RequestManager.
package com.android.volley.manager;

import com.android.volley.Request;

public class LoadControler {

    private final Request<?> request;

    LoadControler(Request<?> request) {
        this.request = request;
    }

    /** A cancelled request calls neither onSuccess nor onError. */
    public void cancel() {
        request.cancel();
    }
}
