/*
 * Static holder for the one Volley RequestQueue that every caller shares; getRequestQueue returns
 * null until init has run.
 */
package com.rentatro.connection;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app, made when the application starts.
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	/**
	 * Each call builds a new queue and replaces the one held.
	 */
	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
