/*
 * Keeps one process-wide stack of activities so the app can find the top live screen, close one or
 * all of them, and exit. Activities enter only through addActivity and leave through the finish
 * methods; appExit finishes everything before killing the process.
 */
package cn.jalvidex;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理：记录打开的Activity，统一关闭与退出应用
 */
public class AppManager {

	private Stack<Activity> activityStack = new Stack<Activity>();

	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前Activity（栈中最上面且未在关闭的）
	 */
	public Activity currentActivity() {
		// Scans from the top of the stack down and skips activities already finishing, so a screen
		// that is closing is never returned; returns null when the stack is empty or every entry
		// is finishing.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (!activityStack.get(i).isFinishing()) {
				return activityStack.get(i);
			}
		}
		return null;
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用：关闭所有Activity并结束进程
	 */
	public void appExit() {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
