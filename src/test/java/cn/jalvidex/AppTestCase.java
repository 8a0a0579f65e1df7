/*
 * Base for the app's Robolectric tests. On first use the class starts one server per JVM on a free
 * port and puts its address in cch.url.host, unless that property is already set. Before each test
 * the server and the statics in ClientData are reset, and after it every activity is finished. The
 * helpers drive real activities: they launch screens or follow recorded intents, run the main
 * looper until a Volley reply shows, pull lists by touch, answer dialogs, hand results between
 * screens and log the fixture members in.
 */
package cn.jalvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.activity.LoginActivity;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.ShopsActivity;
import cn.jalvidex.server.StandInServer;
import cn.jalvidex.utils.ClientData;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app's own activities under Robolectric against the stand-in server, started once in this JVM
 * (or, with -Dcch.url.host given, against a server already running there).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Fixture accounts that the server's login must accept: member A belongs to one shop, member B
	 * to several.
	 */
	public static final String PHONE_A = "13800000001";
	public static final String PASSWORD_A = "123456";
	public static final String PHONE_B = "13800000002";
	public static final String PASSWORD_B = "654321";

	protected static StandInServer server;

	static {
		if (System.getProperty("cch.url.host") == null) {
			// Port 0 lets the system pick a free port, and getPort then gives the one in use.
			server = new StandInServer(0);
			try {
				server.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("cch.url.host", "http://127.0.0.1:" + server.getPort());
		}
	}

	@Before
	public void resetState() {
		// No server object exists when cch.url.host was given, so in that case only the app's
		// statics are reset.
		if (server != null) {
			server.reset();
			server.setDown(false);
		}
		// ClientData's statics outlive a single test, so the login state and the success flags are
		// cleared here.
		ClientData.cookie = null;
		ClientData.token = null;
		ClientData.mainActivity = null;
		ClientData.users = null;
		ClientData.stores = null;
		ClientData.MYPACKAGE_CONSUME_SUCCESS = false;
		ClientData.CANCEL_ORDER_SUCCESS = false;
		ClientData.NEED_REFRESH_BALANCE = false;
	}

	@After
	public void finishActivities() {
		AppManager.getAppManager().finishAllActivity();
	}

	/** Runs the main looper, moving its clock on, until the condition holds (Volley replies arrive on it). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The 15-second limit is wall-clock time, while idleFor moves the looper's clock on by 20
		// ms each round so posted delays and timeouts run.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The short real sleep gives Volley's background threads time to post a reply to
				// the looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	protected static void waitForToast(String text) {
		// Callers reset ShadowToast first, or a toast from an earlier step would already satisfy
		// this wait.
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	protected static Intent waitForStarted(Activity activity) {
		// A one-slot array lets the lambda keep the intent it found.
		Intent[] started = new Intent[1];
		waitFor("an activity started by " + activity.getClass().getSimpleName(),
				() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	protected static <T extends Activity> T launch(Class<T> clazz, Intent intent) {
		return Robolectric.buildActivity(clazz, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> clazz) {
		return Robolectric.buildActivity(clazz).setup().get();
	}

	/** Starts the activity that an Intent recorded by Robolectric names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Intent intent) {
		try {
			// The intent must name its component explicitly; that class is loaded by name and
			// started with the same intent.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Pulls a pull-to-refresh list by touch, as a finger does: down from its top (refresh) or, once scrolled to
	 * its last row, up from its bottom (next page).
	 */
	protected static void pull(PullToRefreshListView list, boolean up) {
		ListView rows = list.getRefreshableView();
		// Scrolls half a screen at a time, at most 100 times, until the last row (pull up) or the
		// first row (pull down) is visible.
		for (int i = 0; i < 100 && (up ? rows.getLastVisiblePosition() < rows.getCount() - 1
				: rows.getFirstVisiblePosition() > 0); i++) {
			rows.scrollListBy(up ? rows.getHeight() / 2 : -rows.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more full-height scroll pushes past the edge, so the touch below starts at the
		// list's end.
		rows.scrollListBy(up ? rows.getHeight() : -rows.getHeight());
		float x = list.getWidth() / 2f;
		// The drag starts 10 px inside the edge and moves 20 steps of 40 px: on an 800 px list
		// pulled up it goes from 790 to -10, which is 800 px in 300 ms.
		float from = up ? list.getHeight() - 10 : 10;
		float step = up ? -40 : 40;
		long downTime = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_MOVE, x,
					from + i * step, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 300, MotionEvent.ACTION_UP, x,
				from + 20 * step, 0));
	}

	/** Pulls the list while every request fails: the error toast shows and the list leaves its refreshing state. */
	protected static void pullWhileServerDown(PullToRefreshListView list, boolean up) {
		ShadowToast.reset();
		// The finally block brings the server back up even if the toast never comes, so later
		// steps of the test are not affected.
		server.setDown(true);
		try {
			pull(list, up);
			waitForToast("网络请求失败，请稍后再试");
		} finally {
			server.setDown(false);
		}
		assertFalse("the list is still refreshing", list.isRefreshing());
	}

	/** The rows the screen's own adapter holds (the list adds its loading header and footer around them). */
	protected static int rowCount(PullToRefreshListView list) {
		// Casts to HeaderViewListAdapter, so the list must hold its header and footer.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Taps the caller's view that opens a screen for a result, lets pick act on that screen, hands its result back. */
	protected static Activity choose(Activity caller, int viewId, Consumer<Activity> pick) {
		caller.findViewById(viewId).performClick();
		Intent started = waitForStarted(caller);
		Activity chooser = follow(started);
		pick.accept(chooser);
		// receiveResult reuses the intent that was started, so the caller's onActivityResult gets
		// the request code it asked with.
		shadowOf(caller).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		return chooser;
	}

	/** choose() that taps the first row of the chooser's list. */
	protected static Activity pick(Activity caller, int viewId, int listId) {
		return choose(caller, viewId, chooser -> {
			ListView rows = (ListView) chooser.findViewById(listId);
			// Rows come from a server reply, so the looper is run until the adapter holds at least
			// one.
			waitFor("rows to pick", () -> rows.getAdapter().getCount() > 0);
			// Clicks position 0 with no row view, so the chooser's listener must not need the view
			// argument.
			rows.performItemClick(null, 0, 0);
		});
	}

	protected static AlertDialog latestAlert() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return dialog;
	}

	/** Taps a dialog button; the dialog delivers the tap through the main looper. */
	protected static void click(AlertDialog dialog, int whichButton) {
		dialog.getButton(whichButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the text directly, without key events or focus changes.
	 */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through LoginActivity; a member of one shop lands on the main screen, of several on ShopsActivity. */
	protected static Intent logIn(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		// Returns the intent the login screen starts once the server replies; the caller decides
		// whether to follow it.
		return waitForStarted(login);
	}

	/** Logs member A in (one shop) and opens the main screen. */
	protected static MainActivityV2 logInA() {
		Intent intent = logIn(PHONE_A, PASSWORD_A);
		assertEquals(MainActivityV2.class.getName(), intent.getComponent().getClassName());
		return follow(intent);
	}

	protected static ShopsActivity logInB() {
		// Follows whatever screen B's login opens; the cast fails if that screen is not
		// ShopsActivity.
		return follow(logIn(PHONE_B, PASSWORD_B));
	}
}
