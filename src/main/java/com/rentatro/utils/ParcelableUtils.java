/*
 * Holds Parcelable values in one static HashMap by string key. A repeated key replaces the old
 * value, and an absent key returns null.
 */
package com.rentatro.utils;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 序列化
 */
public class ParcelableUtils {

    public static final Map<String, Parcelable> PARCALES = new HashMap<String, Parcelable>();

    public static void setParcelable(String key, Parcelable value) {
        PARCALES.put(key, value);
    }

    public static Parcelable getParcelable(String key) {
        return PARCALES.containsKey(key) ? PARCALES.get(key) : null;
    }
}
