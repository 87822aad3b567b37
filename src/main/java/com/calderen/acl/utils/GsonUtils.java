package com.calderen.acl.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON <-> bean through one lenient Gson (server and cache texts may use single quotes etc.).
 */
public class GsonUtils {

    private static final Gson gson = new GsonBuilder().setLenient().create();

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }
}
