/*
 * Converts dp to pixels with the display density: 10 dp at density 2.75 gives (int)(27.5 + 0.5) =
 * 28.
 */
package com.rentatro.utils;

import android.content.Context;

public class DensityUtils {

	private DensityUtils(){}

	/**
	 * dp to pixels, rounded to the nearest pixel.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
