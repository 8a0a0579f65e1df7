/*
 * Runs SplashActivity under set conditions: no network, a newer optional or forced app version
 * published on the server, a failing brand download, and saved credentials for auto-login. Each
 * case checks the dialog shown, the process being killed, the files and preferences written, or
 * the screen started next.
 */
package cn.jalvidex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.activity.LoginActivity;
import cn.jalvidex.activity.ShopsActivity;
import cn.jalvidex.activity.SplashActivity;
import cn.jalvidex.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** SplashActivity's network check, version check, brand data and auto-login. */
public class StartUpTest extends AppTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void noNetworkOffersRetryAndQuit() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored for the retry.
		NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		SplashActivity splash = launch(SplashActivity.class);
		AlertDialog dialog = latestAlert();
		assertEquals("网络连接不可用，请检查网络设置", shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		AlertDialog again = latestAlert();
		// Retrying while still offline shows a fresh dialog instead of going on.
		assertTrue("a retry without a network asks again", again != dialog && again.isShowing());

		shadowOf(manager).setActiveNetworkInfo(network);
		click(again, AlertDialog.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());

		shadowOf(manager).setActiveNetworkInfo(null);
		launch(SplashActivity.class);
		// The negative button kills the app's process.
		click(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void optionalUpdateThatIsNotSignedAsThisAppFailsAndGoesOn() {
		// Publishes version 2 with second argument 0, the optional case this test names.
		server.publishAppVersion(2, 0);
		// Mounted storage lets the update download to the storage root, the directory checked
		// below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = launch(SplashActivity.class);
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals("检测到有版本更新", shadowOf(latestAlert()).getMessage().toString());
		click(latestAlert(), AlertDialog.BUTTON_POSITIVE);

		// The downloaded APK is not signed as this app, so installing fails with a toast, and the
		// splash screen still moves on to login.
		waitForToast("版本更新失败");
		File[] downloaded = Environment.getExternalStorageDirectory().listFiles();
		assertTrue("the update was downloaded", downloaded.length == 1 && downloaded[0].length() > 0);
		assertEquals(LoginActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
	}

	@Test
	public void forcedUpdateRefusedExits() {
		// Second argument 1 makes the update forced, so refusing it ends the process.
		server.publishAppVersion(2, 1);
		launch(SplashActivity.class);
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestDialog() != null);
		click(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void brandDataIsDownloadedOnlyWhenNewerOrAfterAFailedDownload() throws Exception {
		// Only the brand query path fails on the first launch.
		server.setDown("/cchAPI/brand/query");
		waitForStarted(launch(SplashActivity.class));
		server.setDown(false);
		// After a failed download the next launch fetches the data again and stores data version
		// 1.
		waitForStarted(launch(SplashActivity.class));
		File brands = new File(context.getFilesDir(), "brands.json");
		assertTrue(new String(Files.readAllBytes(brands.toPath()), "UTF-8").contains("未知"));
		assertEquals(1, SPUtils.get(context, "brand_data_version", 0));

		assertTrue(brands.delete());
		waitForStarted(launch(SplashActivity.class));
		// With the file gone but version 1 stored, the next launch fetches nothing.
		assertFalse("the stored version is not older, so nothing is fetched", brands.exists());
	}

	@Test
	public void autoLoginOfAMemberOfTwoShopsOpensShopChoiceAndARefusedOneTheLoginScreen() {
		// Saved credentials for B, who belongs to two shops, make the splash screen log in by
		// itself.
		SPUtils.put(context, "user_login_phone", PHONE_B);
		SPUtils.put(context, "user_login_password", PASSWORD_B);
		Intent next = waitForStarted(launch(SplashActivity.class));
		assertEquals(ShopsActivity.class.getName(), next.getComponent().getClassName());

		// A wrong saved password sends auto-login back to the login screen.
		SPUtils.put(context, "user_login_password", "wrong-password");
		next = waitForStarted(launch(SplashActivity.class));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
