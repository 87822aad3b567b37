// Stand-in for the LianLian (yintong) payment SDK (com.yintong.pay.utils), which is not served. It never charges.
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every payment as not paid (ret_code other than "0000"); nothing is charged.
 */
public class MobileSecurePayer {

    /** Posts Message(what, obj = result JSON string) to handler; returns whether it was posted. */
    public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTest) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret_code", "9999");
            result.put("ret_msg", "未完成支付：本应用未接入支付服务，未扣款");
            result.put("result_pay", "FAILURE");
        } catch (JSONException e) {
            return false;
        }
        Log.i("MobileSecurePayer", "pay (stand-in, nothing charged): " + result);
        return handler.sendMessage(handler.obtainMessage(what, result.toString()));
    }
}
