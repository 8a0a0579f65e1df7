/*
 * Turns millisecond timestamps into display strings in the device's default time zone.
 * formatTimeStampString chooses DateUtils flags by comparing the timestamp with now, and the
 * caller can force both date and time. getDateFromBase builds a fixed year-month-day hour:minute
 * string by hand.
 */
package cn.jalvidex.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

public class TimeFormatUtils {
	public TimeFormatUtils() {

	}

	/**
	 * 获取自定义的日期格式 若为当天返回 上午/下午 时间
	 * 
	 * @param context
	 * @param when
	 *            时间戳
	 */
	public static String formatTimeStampString(Context context, long when) {

		// Delegates with fullFormat false, so timestamps from today show only the time.
		return formatTimeStampString(context, when, false);
	}

	/**
	 * 获取自定义的日期格式 若为当天返回 上午/下午 时间
	 * 
	 * @param context
	 * @param when
	 *            时间戳
	 * @param fullFormat
	 *            是否同时显示日期和时间
	 */
	public static String formatTimeStampString(Context context, long when,
			boolean fullFormat) {
		Time then = new Time();
		then.set(when);
		Time now = new Time();
		// Both values are compared field by field in the default zone, so the same-day check
		// follows local midnight.
		now.setToNow();

		// Basic settings for formatDateTime() we want for all cases.
		// 基本设置，用于所有情况
		int formatFlags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT
				| DateUtils.FORMAT_CAP_AMPM;

		// If the message is from a different year, show the date and year.
		// 若一个消息显示不同的日期和年数
		if (then.year != now.year) {
			formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
		} else if (then.yearDay != now.yearDay) {
			// If it is from a different day than today, show only the date.
			// 与之前相比，若不是相同的一天，则显示该日期
			formatFlags |= DateUtils.FORMAT_SHOW_DATE;
		} else {
			// Otherwise, if the message is from today, show the time.
			// 反之，同一天显示时间
			formatFlags |= DateUtils.FORMAT_SHOW_TIME;
		}

		// If caller has asked for the full format, show both date and time.
		// 调用标识同时显示日期和时间
		if (fullFormat) {
			formatFlags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
		}

		// Get being a bit clever here, let Android do the hard work with
		// formatDateTime().
		// 将属性关联到格式上
		return DateUtils.formatDateTime(context, when, formatFlags);
	}

	/**
	 * Month is zero-based in Time, hence the +1. Minutes are padded to two digits but hours are
	 * not, so 9:05 in March shows as 3月 and 9：05.
	 */
	public static String getDateFromBase(long date) {
		Time time = new Time();
		time.set(date);
		String minute = "";
		if (time.minute < 10) {
			minute = "0" + time.minute;
		} else {
			minute = String.valueOf(time.minute);
		}
		String result = time.year + "年" + (time.month+1) + "月" + time.monthDay
				+ "日" + time.hour + "：" + minute;
		return result;
	}

}
