/*
 * Supplies one shared Gson that skips protected fields when serializing and parsing; the first
 * newInstance call builds it through the private constructor, and later calls return the same
 * object.
 */
package com.garvetix.appmodule.netty.until;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

/**
 * Gson 工具类
 */
public class GsonHelper {

    private static Gson gson;

    private static GsonHelper gsonHelper;

    private GsonHelper() {
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithModifiers(Modifier.PROTECTED);
        gson = builder.create();
    }

    public static Gson newInstance() {
        if (gsonHelper == null) {
            gsonHelper = new GsonHelper();
        }
        return gson;
    }

}
