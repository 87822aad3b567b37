// Stand-in for the LianLian (yintong) payment SDK (com.yintong.pay.utils), which is not served. It never charges.
package com.yintong.pay.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

    public static String toJSONString(Object obj) {
        return new Gson().toJson(obj);
    }

    /** An unparsable string gives an empty object, so optString answers "". */
    public static JSONObject string2JSON(String str) {
        if (str != null) {
            try {
                return new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
