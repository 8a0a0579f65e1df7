/*
 * Process-wide static state shared between screens and requests: the session cookie and token, the
 * loaded stores and users, the current activity, refresh flags and one shared timer.
 */
package cn.jalvidex.utils;

import android.app.Activity;

import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.bean.UserBean;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ClientData {
	/**
	 * Ten seconds, in milliseconds.
	 */
	public static final int TIME_OUT = 10 * 1000;
	public static String cookie;
	public static String token;
	/**
	 * Ten minutes: 600000 ms.
	 */
	public static final int BACK_TIME = 10 * 60 * 1000;
	
	public static MainActivityV2 mainActivity;
	
	public static List<StoreBean> stores;
	public static List<UserBean> users;
	
	public static Activity currentActivity;
	public static boolean isLoginPage = false;
	
	public static boolean MYPACKAGE_CONSUME_SUCCESS = false;
	public static boolean CANCEL_ORDER_SUCCESS = false;
	public static boolean NEED_REFRESH_BALANCE = false;
	
	/**
	 * Created as a daemon timer thread.
	 */
	public static final Timer timer = new Timer(true);
	public static TimerTask timerTask;
}
