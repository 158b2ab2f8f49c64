/*
 * Wraps one private SharedPreferences file, FILE_NAME, with static put, get and remove; each call
 * fetches the preferences again from the given Context.
 */
package com.rentatro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences. Every caller stores and reads text, so values are kept as
 * strings and get returns the default's value when the key is absent.
 */
public class SPUtils {

	public static final String FILE_NAME = "dordatro_worker";

	private SPUtils(){}

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object object) {
		// String.valueOf stores any object as its text, so 5 becomes "5" and null becomes "null";
		// apply saves in the background, and the new value can be read at once.
		getSp(context).edit().putString(key, String.valueOf(object)).apply();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		// The default is cast to String, so callers pass a String default and cast the result back
		// to String.
		return getSp(context).getString(key, (String) defaultObject);
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).apply();
	}
}
