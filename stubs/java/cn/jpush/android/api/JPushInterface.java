/*
 * Stand-in for the push SDK's JPushInterface (not served by any registry): the broadcast names a
 * push message arrives under, and the calls the app makes. init gives this device a random
 * registration id, kept for the app's life; the push service that would deliver messages is not
 * rebuilt, so a message reaches the app as a broadcast with these names.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.api.CONNECTION";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA";
	public static final String EXTRA_TITLE = "cn.jpush.android.api.TITLE";

	private static String registrationId = "";

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * This stub only makes a random local id on the first call, while the SDK's init starts its
	 * push service and obtains the registration id from its servers.
	 */
	public static void init(Context context) {
		if (registrationId.isEmpty()) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return registrationId;
	}
}
