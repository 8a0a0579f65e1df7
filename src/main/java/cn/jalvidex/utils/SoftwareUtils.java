/*
 * Reads the app's version code, checks that external storage is mounted, and installs an APK kept
 * at the external storage root by handing its file URI to the package installer.
 */
package cn.jalvidex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 应用版本与安装包工具
 */
public class SoftwareUtils {

	private SoftwareUtils() {
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 0 when the package lookup fails.
			return 0;
		}
	}

	public static boolean hasSDCard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 安装包下载到SD卡根目录
	 */
	public static String getApkFilePath(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName).getAbsolutePath();
	}

	public static void startInstall(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(getApkFilePath(fileName))),
				"application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an Activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
