/*
 * Holds one app-wide Volley queue; init must run before any request is added, as the queue is null
 * until then.
 */
package cn.jalvidex.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局Volley请求队列
 */
public class RequestManager {

	private static final String TAG = "CCHVolley";

	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static <T> void addToRequestQueue(Request<T> request) {
		// Every request shares TAG, so cancelPendingRequests(TAG) cancels all of them at once.
		request.setTag(TAG);
		mRequestQueue.add(request);
	}

	public static void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
