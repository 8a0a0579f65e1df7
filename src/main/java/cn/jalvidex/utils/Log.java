/*
 * Forwards error logs to android.util.Log, passing a null message on as the text "null".
 */
package cn.jalvidex.utils;

/**
 * 日志工具
 */
public class Log {

	private Log() {
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
