/*
 * Drives the account screens against the server: login checks and success, choosing between two
 * shops, resetting a forgotten password with the SMS code, opening registration and changing the
 * password. Most steps type into fields, tap a button and wait for the toast it shows, and success
 * is checked through the next started screen and through what SPUtils has saved.
 */
package cn.jalvidex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.R;
import cn.jalvidex.activity.FindPasswordActivity;
import cn.jalvidex.activity.GetAuthCodeActivity;
import cn.jalvidex.activity.LoginActivity;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.ModifyPasswordActivity;
import cn.jalvidex.activity.RegisterActivity;
import cn.jalvidex.activity.ShopsActivity;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.StringUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, choose a shop, forgotten password, registration screen, change password. */
public class AccountTest extends AppTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Fills the given fields, taps the button and checks the toast it shows. */
	private static void expectToast(Activity activity, int button, String toast, int[] ids, String... texts) {
		// ids and texts pair by index, so texts must have at least as many entries as ids.
		for (int i = 0; i < ids.length; i++) {
			type(activity, ids[i], texts[i]);
		}
		// Resetting first means an identical toast from an earlier call cannot satisfy the wait.
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		waitForToast(toast);
	}

	@Test
	public void loginChecksItsInput() {
		LoginActivity login = launch(LoginActivity.class);
		int[] ids = { R.id.et_phone, R.id.et_password };
		// The cases follow the order the login screen checks in: empty phone, short phone, a phone
		// not starting with 1, empty password, a password under 6 characters, and last a
		// well-formed 7-character password that is wrong for A.
		expectToast(login, R.id.btn_login, "请输入手机号码", ids, "", "123456");
		expectToast(login, R.id.btn_login, "请输入11位手机号码", ids, "1380000", "123456");
		expectToast(login, R.id.btn_login, "请检查手机号码格式", ids, "23800000001", "123456");
		expectToast(login, R.id.btn_login, "请输入密码", ids, PHONE_A, "");
		expectToast(login, R.id.btn_login, "密码长度不能少于6位", ids, PHONE_A, "12345");
		expectToast(login, R.id.btn_login, "密码错误", ids, PHONE_A, "1234567");
		// A failed login must leave no password saved.
		assertEquals("", SPUtils.get(context, "user_login_password", ""));
	}

	@Test
	public void phoneNumbersAreElevenDigitsFromOne() {
		assertTrue(StringUtil.isPhoneNumberValid(PHONE_A));
		assertFalse(StringUtil.isPhoneNumberValid("23800000001"));
		assertFalse(StringUtil.isPhoneNumberValid("138000000012"));
		assertFalse(StringUtil.isPhoneNumberValid("1380000000a"));
	}

	@Test
	public void loginSavesPhoneAndPasswordAndOpensTheMainScreen() {
		logInA();
		assertEquals(PHONE_A, SPUtils.get(context, "user_login_phone", ""));
		assertEquals(PASSWORD_A, SPUtils.get(context, "user_login_password", ""));
		// Member A's single shop, with sid 1, is saved as a JSON StoreBean under "store".
		assertEquals(1, SPUtils.getObject(context, "store", StoreBean.class).getSid());
	}

	@Test
	public void aMemberOfTwoShopsChoosesOne() {
		ShopsActivity shops = logInB();
		ListView list = (ListView) shops.findViewById(R.id.lv_regular_chain_list);
		// populateItems lays out the rows so that getChildAt can reach them.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		TextView second = (TextView) list.getChildAt(1).findViewById(R.id.tv_address);
		assertTrue(second.getText().toString().endsWith("海淀店"));

		shadowOf(list).performItemClick(1);
		Intent next = waitForStarted(shops);
		assertEquals(MainActivityV2.class.getName(), next.getComponent().getClassName());
		// Choosing the second row saves that shop, sid 2, as the current one.
		assertEquals(2, SPUtils.getObject(context, "store", StoreBean.class).getSid());
	}

	@Test
	public void forgottenPasswordIsSetAgainWithTheSmsCode() {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		// Opening the code screen needs no server reply, so the started intent is read at once
		// without waiting.
		GetAuthCodeActivity getCode = follow(shadowOf(login).getNextStartedActivity());
		expectToast(getCode, R.id.btn_get_authcode, "请输入手机号码", new int[] { R.id.et_phone }, "");
		expectToast(getCode, R.id.btn_get_authcode, "请检查手机号码格式", new int[] { R.id.et_phone }, "33800000001");
		type(getCode, R.id.et_phone, PHONE_A);
		getCode.findViewById(R.id.btn_get_authcode).performClick();
		FindPasswordActivity find = follow(waitForStarted(getCode));
		assertEquals(PHONE_A, ((TextView) find.findViewById(R.id.tv_phonenum)).getText().toString());

		// Reads the code the server issued for A, which the SMS would carry.
		String code = server.smsCode(PHONE_A);
		int[] ids = { R.id.et_authcode, R.id.et_new_pwd, R.id.et_confirm_pwd };
		// Picks a six-digit code that is sure to differ from the real one.
		String wrong = code.equals("000000") ? "111111" : "000000";
		expectToast(find, R.id.btn_findpwd, "验证码错误", ids, wrong, "abcdef", "abcdef");
		expectToast(find, R.id.btn_findpwd, "修改密码成功", ids, code, "abcdef", "abcdef");
		assertTrue(find.isFinishing());

		// After the reset the old password is refused, and the new one leads to the main screen.
		expectToast(launch(LoginActivity.class), R.id.btn_login, "密码错误",
				new int[] { R.id.et_phone, R.id.et_password }, PHONE_A, PASSWORD_A);
		assertEquals(MainActivityV2.class.getName(), logIn(PHONE_A, "abcdef").getComponent().getClassName());
	}

	@Test
	public void findPasswordChecksItsInput() {
		// Launched directly, with the phone extra the code screen would pass on.
		FindPasswordActivity find = launch(FindPasswordActivity.class,
				new Intent(context, FindPasswordActivity.class).putExtra("phone", PHONE_A));
		int[] ids = { R.id.et_authcode, R.id.et_new_pwd, R.id.et_confirm_pwd };
		// Checked in order: code present, code six characters, new password present and at least
		// 6, confirmation present and at least 6, then equal to the new password.
		expectToast(find, R.id.btn_findpwd, "请输入短信验证码", ids, "", "abcdef", "abcdef");
		expectToast(find, R.id.btn_findpwd, "请输入6位短信验证码", ids, "12345", "abcdef", "abcdef");
		expectToast(find, R.id.btn_findpwd, "请输入新密码", ids, "123456", "", "abcdef");
		expectToast(find, R.id.btn_findpwd, "新密码长度不能少于6位", ids, "123456", "abc", "abcdef");
		expectToast(find, R.id.btn_findpwd, "请输入确认新密码", ids, "123456", "abcdef", "");
		expectToast(find, R.id.btn_findpwd, "确认新密码长度不能少于6位", ids, "123456", "abcdef", "abc");
		expectToast(find, R.id.btn_findpwd, "确认新密码与新密码不一致", ids, "123456", "abcdef", "abcdeg");
	}

	@Test
	public void registrationScreenShowsTheAgreementAndSendsNothing() {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		GetAuthCodeActivity getCode = follow(shadowOf(login).getNextStartedActivity());
		assertEquals("注册", ((TextView) getCode.findViewById(R.id.tv_top_title)).getText().toString());
		// With the phone field empty the button still opens RegisterActivity at once, and
		// afterwards no code is recorded for A.
		getCode.findViewById(R.id.btn_get_authcode).performClick();
		RegisterActivity register = follow(shadowOf(getCode).getNextStartedActivity());
		assertTrue(((TextView) register.findViewById(R.id.tv_user_agreement)).getText().toString()
				.contains("最终用户协议"));
		assertEquals(null, server.smsCode(PHONE_A));
	}

	@Test
	public void passwordChangeChecksTheOldOneAndForgetsTheSavedOne() {
		logInA();
		ModifyPasswordActivity modify = launch(ModifyPasswordActivity.class);
		int[] ids = { R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_confirm_pwd };
		expectToast(modify, R.id.btn_modifypwd, "请输入原始密码", ids, "", "abcdef", "abcdef");
		expectToast(modify, R.id.btn_modifypwd, "原始密码长度不能少于6位", ids, "12345", "abcdef", "abcdef");
		expectToast(modify, R.id.btn_modifypwd, "请输入新密码", ids, PASSWORD_A, "", "abcdef");
		expectToast(modify, R.id.btn_modifypwd, "新密码长度不能少于6位", ids, PASSWORD_A, "abc", "abcdef");
		expectToast(modify, R.id.btn_modifypwd, "请输入确认新密码", ids, PASSWORD_A, "abcdef", "");
		expectToast(modify, R.id.btn_modifypwd, "确认新密码长度不能少于6位", ids, PASSWORD_A, "abcdef", "abc");
		expectToast(modify, R.id.btn_modifypwd, "确认新密码与新密码不一致", ids, PASSWORD_A, "abcdef", "abcdeg");
		// "654321" passes every local check, so only the old-password check rejects it, and the
		// screen stays open.
		expectToast(modify, R.id.btn_modifypwd, "原密码错误", ids, "654321", "abcdef", "abcdef");
		assertFalse(modify.isFinishing());

		expectToast(modify, R.id.btn_modifypwd, "修改密码成功", ids, PASSWORD_A, "abcdef", "abcdef");
		assertTrue(modify.isFinishing());
		// A successful change clears the saved password, while the new password still logs in.
		assertEquals("", SPUtils.get(context, "user_login_password", ""));
		assertEquals(MainActivityV2.class.getName(), logIn(PHONE_A, "abcdef").getComponent().getClassName());
	}
}
