// Stand-in for the Volley request wrapper's RequestMap (com.android.volley.manager), which is not served.
// It holds the form fields of one POST.
package com.android.volley.manager;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestMap {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /** A null value is not sent. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    Map<String, String> getParams() {
        return params;
    }
}
