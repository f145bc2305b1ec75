/*
 * Wraps MMKV key-value storage behind static methods. A lazily created singleton initializes MMKV
 * with the application context and opens the default store plus a second store with a fixed ID.
 * Every encode and decode helper uses the default store; the second is reachable only through
 * foreverMv(). init() must run first, since both static fields are assigned in the private
 * constructor and stay null until then.
 */
package com.garvetix.applibs.until;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;
import com.garvetix.applibs.AppAppliction;

import java.util.HashSet;
import java.util.Set;

public class SpUtils {

    private static MMKV mv;//通用
    private static MMKV foreverMv;//永久存储类型

    private static SpUtils mInstance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static SpUtils init(){
        if (mInstance == null) {
            synchronized (SpUtils.class) {
                if (mInstance == null) {
                    mInstance = new SpUtils();
                }
            }
        }
        return mInstance;
    }

    private SpUtils(){
        // initialize must come before defaultMMKV and mmkvWithID; it returns the root directory,
        // which is logged.
        String rootDir = MMKV.initialize(AppAppliction.appliction);
        mv = MMKV.defaultMMKV();
        ZfLog.v("SpUtils", "通用KV存储:"+rootDir);
        foreverMv = MMKV.mmkvWithID("foreverMMKV");
        ZfLog.v("SpUtils", "永久KV存储:"+foreverMv.mmapID());
    }

    /**
     * Returns null until init() has run.
     */
    public static MMKV foreverMv(){
        return foreverMv;
    }

    public static void encode(String key, Object object){
        // The overload is chosen by runtime class, and any other type is stored as its toString()
        // text. For example, a Character 'a' is saved as the string "a" and must be read with
        // decodeString. A null object fails every instanceof check and throws at toString().
        if (object instanceof String)
            mv.encode(key, (String) object);
        else if (object instanceof Integer)
            mv.encode(key, (int) object);
        else if (object instanceof Boolean)
            mv.encode(key, (boolean) object);
        else if (object instanceof Float)
            mv.encode(key, (float) object);
        else if (object instanceof Long)
            mv.encode(key, (long) object);
        else if (object instanceof Double)
            mv.encode(key, (double) object);
        else if (object instanceof byte[])
            mv.encode(key, (byte[]) object);
        else
            mv.encode(key, object.toString());
    }

    public static void encodeSet(String key, Set<String> set){
        mv.encode(key, set);
    }

    public static Set<String> decodeSet(String key){
        // A missing key yields an empty set.
        return mv.decodeStringSet(key, new HashSet<>());
    }

    public static void encodeParcelable(String key, Parcelable value){
        mv.encode(key, value);
    }

    public static Integer decodeInt(String key){
        // A missing key reads as 0, the same as a stored 0.
        return mv.decodeInt(key, 0);
    }

    public static Double decodeDouble(String key){
        return mv.decodeDouble(key, 0);
    }

    public static Long decodeLong(String key){
        return mv.decodeLong(key, 0);
    }

    public static Boolean decodeBoolean(String key, boolean defaultValue){
        return mv.decodeBool(key, defaultValue);
    }

    public static Float decodeFloat(String key){
        return mv.decodeFloat(key, 0);
    }

    public static byte[] decodeBytes(String key){
        return mv.decodeBytes(key);
    }

    public static String decodeString(String key, String defaultValue){
        return  mv.decodeString(key, defaultValue);
    }

    public static <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass){
        return mv.decodeParcelable(key, tClass);
    }

    public static <T extends Parcelable> T decodeObject(String key, Class<T> tClass, T value){
        // Returns the given value when the key is missing.
        return mv.decodeParcelable(key, tClass, value);
    }

    public static <T extends Parcelable> void encodeObject(String key, T value){
        mv.encode(key, value);
    }

    public static void removeKey(String key){
        mv.removeValueForKey(key);
    }

    public static void clearAll(){
        // Clears only the default store; the fixed-ID store is left untouched.
        mv.clearAll();
    }

}
