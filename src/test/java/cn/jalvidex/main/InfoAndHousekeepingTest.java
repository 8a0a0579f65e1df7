/*
 * Covers the web-page screens and the behaviour shared by the base activities. That includes the
 * progress dialog that cancels queued requests on back and the toasts for request errors. It also
 * covers the exit timer kept in ClientData.timerTask. The timer is armed when the screen in use
 * goes to the background and cleared when it comes back. Run directly, it kills the process.
 */
package cn.jalvidex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.R;
import cn.jalvidex.activity.AgreementActivity;
import cn.jalvidex.activity.FindWeizhangActivity;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.ShopInfoActivity;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Shop info, traffic-violation page, user agreement, and the base activities' housekeeping. */
public class InfoAndHousekeepingTest extends AppTestCase {

	private static WebView webView(android.app.Activity activity, int id) {
		return (WebView) activity.findViewById(id);
	}

	@Test
	public void infoScreensLoadTheirPages() {
		logInA();
		ShopInfoActivity shop = launch(ShopInfoActivity.class);
		assertTrue(shadowOf(webView(shop, R.id.wv_shopinfo)).getLastLoadDataWithBaseURL().data.contains("朝阳店"));

		FindWeizhangActivity weizhang = launch(FindWeizhangActivity.class);
		// The violation page is loaded as a URL, and only its openid parameter, including the &
		// after it, is matched.
		assertTrue(shadowOf(webView(weizhang, R.id.wv_shopinfo)).getLastLoadedUrl().contains("openid=101&"));

		AgreementActivity agreement = launch(AgreementActivity.class);
		assertEquals("http://www.carapp.example/agreement.html",
				shadowOf(webView(agreement, R.id.wv_agreement)).getLastLoadedUrl());
		Dialog progress = ShadowDialog.getLatestDialog();
		// The agreement screen shows a progress dialog while its request runs. The wait ends when
		// it closes, and the toast check then confirms the reply was not a failure.
		waitFor("the agreement reply", () -> !progress.isShowing());
		assertFalse(ShadowToast.showedToast("网络请求失败，请稍后再试"));
	}

	@Test
	public void backOnTheProgressDialogCancelsThePendingRequests() {
		logInA();
		ActivityController<MainActivityV2> main = Robolectric.buildActivity(MainActivityV2.class).setup();
		// Both screens get the same treatment. The agreement screen shows its dialog on launch,
		// but main shows one only when showDialog is called. A request with no listeners is
		// queued, and back on the dialog must both close it and cancel that request.
		for (Object activity : new Object[] { launch(AgreementActivity.class), main.get() }) {
			if (activity instanceof MainActivityV2) {
				((MainActivityV2) activity).showDialog();
			}
			Dialog progress = ShadowDialog.getLatestDialog();
			JsonObjectRequest pending = new JsonObjectRequest(RequestUrl.GET_AGREEMENT_URL, null, null, null);
			RequestManager.addToRequestQueue(pending);
			progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertFalse(progress.isShowing());
			assertTrue(pending.isCanceled());
		}
	}

	@Test
	public void requestErrorsShowTimeoutOrNetworkToasts() {
		MainActivityV2 main = logInA();
		main.showRequestErrorToast(new TimeoutError());
		assertEquals("请求超时，请稍后再试", ShadowToast.getTextOfLatestToast());
		main.showRequestErrorToast(new NoConnectionError());
		assertEquals("网络请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tenMinutesInTheBackgroundEndTheApp() {
		logInA();
		ActivityController<MainActivityV2> main = Robolectric.buildActivity(MainActivityV2.class).setup();
		// Stopping main arms the exit timer, and restarting it cancels the timer and sets the
		// field back to null.
		main.pause().stop();
		assertNotNull(ClientData.timerTask);
		main.restart().start().resume();
		assertNull("coming back cancels the exit", ClientData.timerTask);

		ActivityController<AgreementActivity> top = Robolectric.buildActivity(AgreementActivity.class).setup();
		main.pause().stop();
		// The order matters: main stops, the top screen finishes itself and pauses, main comes
		// back, and only then does the top screen stop. That late stop must not arm a timer while
		// main is in use.
		top.get().finish();
		top.pause();
		main.restart().start().resume();
		top.stop();
		assertNull("a screen that closed itself arms no exit under the one in use", ClientData.timerTask);

		main.pause().stop();
		// cancel stops the Timer from firing the task on its schedule, and run executes its body
		// at once, so the test skips the ten-minute wait.
		ClientData.timerTask.cancel();
		ClientData.timerTask.run();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(main.get().isFinishing());
	}
}
