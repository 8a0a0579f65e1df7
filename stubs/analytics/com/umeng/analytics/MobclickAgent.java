/*
 * Stand-in for the analytics SDK's MobclickAgent, which is an outside service and not rebuilt here.
 * It keeps the four calls the app makes and sends nothing anywhere: each call only logs.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean debugMode;

	private MobclickAgent() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onResume(Context context) {
		log("onResume", context);
	}

	public static void onPause(Context context) {
		log("onPause", context);
	}

	public static void onKillProcess(Context context) {
		log("onKillProcess", context);
	}

	private static void log(String event, Context context) {
		// With debug mode off every call here does nothing; the real SDK still records sessions.
		if (debugMode) {
			Log.d(TAG, event + " " + context.getClass().getSimpleName());
		}
	}
}
