/*
 * Tells whether a string parses with a SimpleDateFormat pattern; null gives false.
 */
package cn.jalvidex.views;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	private JudgeDate() {
	}

	/**
	 * 判断字符串是否为指定格式的日期
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects out-of-range fields, so month 13 fails instead of rolling into
		// the next year.
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
