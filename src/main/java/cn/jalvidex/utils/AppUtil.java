/*
 * Reports whether the active network is connected, returning false when there is no active network
 * at all.
 */
package cn.jalvidex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtil {

	private AppUtil() {
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkOk(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
