/*
 * Checks where SplashActivity leads: to the login screen when nothing is saved, and to the main
 * screen after a login has saved the member's phone and password.
 */
package cn.jalvidex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.jalvidex.activity.LoginActivity;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.SplashActivity;

import org.junit.Test;

/** The start: the manifest's launcher, SplashActivity, through to its next screen. */
public class LaunchTest extends AppTestCase {

	@Test
	public void freshInstallEndsOnLoginScreen() {
		Intent next = waitForStarted(launch(SplashActivity.class));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void savedLoginEndsOnMainScreen() {
		// logInA leaves the saved login in SharedPreferences for the splash screen to use.
		logInA();
		Intent next = waitForStarted(launch(SplashActivity.class));
		assertEquals(MainActivityV2.class.getName(), next.getComponent().getClassName());
	}
}
