/*
 * Base list adapter whose four adapter methods are empty stubs, plus a POST helper for subclasses.
 * loadDataPost wraps a method name and a JSON payload in a RequestProto. It copies the proto's
 * fields and a fixed version value into a RequestMap and posts that through the RequestManager
 * singleton. On success the response string is stored in jsonResult and passed to processData,
 * which subclasses override to parse it.
 */
package com.calderen.acl.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.manager.LoadControler;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.calderen.acl.net.bean.RequestProto;

import java.util.Map;

public class BaseNetAdapter extends BaseAdapter {
    /**
     * Handle for the most recent request started by loadDataPost; each call overwrites it.
     */
    protected LoadControler loadControler;
    public String jsonResult;

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Hook that runs with a non-null response body after a successful post; it does nothing here.
     */
    public void processData(String jsonResult) {

    }

    //加载网络接口数据
    protected void loadDataPost(String method, String jsonStr, int actionId) {
        RequestProto requestProto = new RequestProto();
        requestProto.setMethod(method);
        requestProto.setValue(jsonStr);
        RequestMap mapParams = new RequestMap();
        mapParams.put("method", requestProto.getMethod());
        // deviceId, requestId and sign are read from the RequestProto; the caller does not pass
        // them in.
        mapParams.put("deviceId", requestProto.getDeviceId());
        mapParams.put("requestId", requestProto.getRequestId());
        mapParams.put("sign", requestProto.getSign());
        mapParams.put("value", requestProto.getValue());
        mapParams.put("version", "0.5");
        loadControler = RequestManager.getInstance().post("http://api.example/app/publicRequest",
                mapParams, new RequestManager.RequestListener() {

                    @Override
                    public void onRequest() {
                    }

                    @Override
                    public void onSuccess(String jsonStr, Map<String, String> header, String orginJson, int tag) {
                        // The field is assigned before the null check, so a null body still
                        // replaces the previous result but skips processData.
                        jsonResult = jsonStr;
                        if (jsonResult != null) {
                            processData(jsonResult);
                        }
                    }

                    @Override
                    public void onError(String errormsg, String header, int tag) {

                    }
                }, actionId);
    }
}
