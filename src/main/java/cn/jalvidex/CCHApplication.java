/*
 * Runs once at process start to set up the shared request queue and the Universal Image Loader
 * with default settings, before any screen uses them.
 */
package cn.jalvidex;

import android.app.Application;

import cn.jalvidex.request.RequestManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CCHApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		RequestManager.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
