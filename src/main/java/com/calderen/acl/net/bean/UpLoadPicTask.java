/*
 * Runs one multipart POST of text params and files off the main thread and hands the server's
 * reply to a Handler. doInBackground calls HttpPost.post with the values given to the constructor
 * and ignores the execute arguments. onPostExecute wraps the result in a Message whose obj the
 * handler reads.
 */
package com.calderen.acl.net.bean;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Map;

public class UpLoadPicTask extends AsyncTask<String, Integer, String> {

    private String url;
    private Map<String, String> params;
    private Map<String, File> filesMap;
    private Handler mHandler;

    public UpLoadPicTask(String url, Map<String, String> params, Map<String, File> filesMap, Handler mHandler) {
        this.url = url;
        this.params = params;
        this.filesMap = filesMap;
        this.mHandler = mHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String resultStr = null;
        // Any failure is printed and swallowed, so the handler still receives a message, with obj
        // null.
        try {
            resultStr = HttpPost.post(url, params, filesMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        Message msg = new Message();
        msg.obj = s;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
