/*
 * Stores a List<String> property as a JSON array string through Gson, turning an empty list into
 * an empty string and an empty or null column value back into a new empty list.
 */
package com.garvetix.appmodule.greendao.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garvetix.appmodule.netty.until.GsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringConverter implements PropertyConverter<List<String>, String> {

    /**
     * The TypeToken keeps the generic List<String> type, so Gson builds a string list rather than
     * a raw list.
     */
    Type type = new TypeToken<List<String>>() {
    }.getType();

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return new ArrayList<>();
        } else {
            return GsonHelper.newInstance().fromJson(databaseValue, type);
        }
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty.isEmpty()) {
            return "";
        } else {
            return GsonHelper.newInstance().toJson(entityProperty, type);
        }
    }
}
