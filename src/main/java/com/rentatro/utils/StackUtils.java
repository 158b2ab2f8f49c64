/*
 * Keeps a static Stack of activities behind a single instance: screens push themselves,
 * popActivity finishes and removes one, and currentActivity reads the top.
 */
package com.rentatro.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's own stack of open screens: screens push themselves, and popping one finishes it.
 */
public class StackUtils {

	private static final Stack<Activity> mActivityStack = new Stack<Activity>();
	private static final StackUtils mStackUtils = new StackUtils();

	private StackUtils(){}

	public static StackUtils getStackManager() {
		return mStackUtils;
	}

	public static Stack<Activity> getmActivityStack() {
		return mActivityStack;
	}

	public void pushActivity(Activity activity) {
		// No duplicate check is made, so pushing the same activity twice stores it twice.
		mActivityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			// finish comes before the removal, so an activity that is not in the stack is still
			// finished.
			activity.finish();
			mActivityStack.remove(activity);
		}
	}

	public void popAllActivitys() {
		while (!mActivityStack.isEmpty()) {
			// Pops from the top, so screens close newest first; the loop ends because each call
			// removes one element.
			popActivity(mActivityStack.lastElement());
		}
	}

	/**
	 * The screen pushed last, or null when none is open.
	 */
	public Activity currentActivity() {
		return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
	}

	public Activity getActivityByClass(Class<?> cls) {
		for (Activity activity : mActivityStack) {
			// Needs an exact class match, so a subclass of cls is not returned; the first, oldest
			// match wins.
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}
}
