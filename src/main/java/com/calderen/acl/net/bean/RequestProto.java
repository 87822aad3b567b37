/*
 * Carries one request's method name and value. A device id and a random request id are fixed when
 * the object is built, and getSign hashes method, value and request id together.
 */
package com.calderen.acl.net.bean;

import com.calderen.acl.base.App;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 请求体：method and value are set by the caller; deviceId, requestId and sign are made here.
 */
public class RequestProto {

    private String method;
    private String value;
    /**
     * If App has no instance yet, a fixed fallback string serves as the device id.
     */
    private String deviceId = App.getInstance() != null ? App.getInstance().getDeviceId_2() : "AclDeviceId";
    private String requestId = UUID.randomUUID().toString();

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * MD5 (hex) of method + value + requestId.
     */
    public String getSign() {
        try {
            // Concatenation writes a null method or value as the text null. Each digest byte is
            // masked to 0..255 and printed as two lowercase hex digits, giving 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest((method + value + requestId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // On any failure the error is printed and an empty sign is returned instead of
            // throwing.
            e.printStackTrace();
            return "";
        }
    }
}
