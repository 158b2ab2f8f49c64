/*
 * Formats epoch milliseconds as date and time strings in the fixed GMT+08:00 zone, padding each
 * field to two digits. Every method writes into one shared static Calendar and then reads its
 * fields back. A call with isCurrent true skips the write, so it formats whatever instant the last
 * call left in the Calendar. The Calendar holds its creation time until the first write.
 */
package com.rentatro.utils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class FormatUtils {
	/**
	 * The "00" pattern pads to at least two digits but keeps longer numbers whole: 7 gives "07",
	 * 12 gives "12" and 123 gives "123".
	 */
	private static final DecimalFormat mDecimalFormat =  new DecimalFormat("00");
	/**
	 * Because the zone is fixed, the output is the same whatever the device's own time zone is.
	 */
	private static final Calendar mCalendar =  Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));

	private FormatUtils(){}

	public static String formatNumber(int number) {
		return mDecimalFormat.format(number);

	}

	/**
	 * With millis 0 and isCurrent false, the time is 08:00 on 1970-01-01 in GMT+08:00, so the
	 * result is "1970-01-01".
	 */
	public static String getFormatDate2Month(final long milllis, final boolean isCurrent) {

		if (!isCurrent)
			mCalendar.setTimeInMillis(milllis);
		// Calendar.MONTH counts from 0, so January needs the +1 to print as "01".
		return mCalendar.get(Calendar.YEAR) + "-"
				+ formatNumber(mCalendar.get(Calendar.MONTH) + 1) + "-"
				+ formatNumber(mCalendar.get(Calendar.DAY_OF_MONTH));

	}

	/**
	 * Gives 24-hour "HH:mm"; millis 0 gives "08:00".
	 */
	public static String getFormatMiutes(final long milllis, final boolean isCurrent) {

		if (!isCurrent)
			mCalendar.setTimeInMillis(milllis);
		return formatNumber(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
				formatNumber(mCalendar.get(Calendar.MINUTE));

	}

	/**
	 * Puts two spaces between date and time; millis 0 gives "01-01  08:00".
	 */
	public static String getFormatDate2Minute(final long milllis, final boolean isCurrent) {

		if (!isCurrent)
			mCalendar.setTimeInMillis(milllis);
		return formatNumber(mCalendar.get(Calendar.MONTH) + 1) + "-"
				+ formatNumber(mCalendar.get(Calendar.DAY_OF_MONTH)) + "  "
				+ formatNumber(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ formatNumber(mCalendar.get(Calendar.MINUTE));

	}
	public static String getFormatDate2MinuteHasYear(final long milllis, final boolean isCurrent) {

		if (!isCurrent)
			mCalendar.setTimeInMillis(milllis);
		return mCalendar.get(Calendar.YEAR) + "-"
				+ formatNumber(mCalendar.get(Calendar.MONTH) + 1) + "-"
				+ formatNumber(mCalendar.get(Calendar.DAY_OF_MONTH)) + "  "
				+ formatNumber(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ formatNumber(mCalendar.get(Calendar.MINUTE));

	}

	/**
	 *
	 * @param milllis   毫秒
	 * @param isCurrent 为 true 时沿用日历上次设置的时间
	 */
	public static String getFormatDate2SecondHasYear(final long milllis, final boolean isCurrent) {

		if (!isCurrent)
			mCalendar.setTimeInMillis(milllis);
		return mCalendar.get(Calendar.YEAR) + "-"
				+ formatNumber(mCalendar.get(Calendar.MONTH) + 1) + "-"
				+ formatNumber(mCalendar.get(Calendar.DAY_OF_MONTH)) + "  "
				+ formatNumber(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ formatNumber(mCalendar.get(Calendar.MINUTE)) + ":"
				+formatNumber(mCalendar.get(Calendar.SECOND));

	}

	/**
	 * Always sets the Calendar first, so it matches the two-argument form called with isCurrent
	 * false.
	 */
	public static  String getFormatDate2Month(long milllis) {
		mCalendar.setTimeInMillis(milllis);
		return mCalendar.get(Calendar.YEAR) + "-"
				+ formatNumber(mCalendar.get(Calendar.MONTH) + 1) + "-"
				+ formatNumber(mCalendar.get(Calendar.DAY_OF_MONTH));

	}

}
