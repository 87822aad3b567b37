package com.calderen.acl.net.bean;

/**
 * 响应体：method echoes the request; result is the payload as a string (serialized JSON or plain text).
 */
public class ResponseProto {

    private String method;
    private String resultCode;
    private String resultMsg;
    private String result;

    public String getMethod() {
        return method;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getResult() {
        return result;
    }
}
