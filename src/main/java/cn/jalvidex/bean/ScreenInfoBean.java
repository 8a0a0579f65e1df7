/*
 * Captures the default display's pixel height once, at construction; a later rotation or resize
 * does not update it.
 */
package cn.jalvidex.bean;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class ScreenInfoBean {

	private int height;

	public ScreenInfoBean(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
