/*
 * Checks the main screen's tabs, each a fragment looked up by its tag. Selecting a tab builds a
 * fresh fragment, removes the old one and marks the tab's icon and text. Each entry on the home,
 * me and more tabs is tapped. The test then checks that the started Intents name the expected
 * screens, in tap order. The me tab's balance reload, logout and back-twice exit are also covered.
 * So is the chain switch, which saves the chosen store and restarts the main screen.
 */
package cn.jalvidex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.R;
import cn.jalvidex.activity.AddressActivity;
import cn.jalvidex.activity.AgreementActivity;
import cn.jalvidex.activity.FindWeizhangActivity;
import cn.jalvidex.activity.GarageActivity;
import cn.jalvidex.activity.LoginActivity;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.ModifyPasswordActivity;
import cn.jalvidex.activity.MyPackageListActivity;
import cn.jalvidex.activity.OrderListActivity;
import cn.jalvidex.activity.PackageBuyRecordListActivity;
import cn.jalvidex.activity.PackageConsumeRecordListActivity;
import cn.jalvidex.activity.PackageListActivity;
import cn.jalvidex.activity.PrivilegeListActivity;
import cn.jalvidex.activity.ProductBuyRecordListActivity;
import cn.jalvidex.activity.ProductCategoryActivity;
import cn.jalvidex.activity.RegularChainActivity;
import cn.jalvidex.activity.ServicePurchaseRecordListActivity;
import cn.jalvidex.activity.ServiceTypeActivity;
import cn.jalvidex.activity.ShopInfoActivity;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its home, me and more tabs, and the switch to another shop of the chain. */
public class MainScreenTest extends AppTestCase {

	private static Fragment fragment(MainActivityV2 main, String tag) {
		// Returns null when no fragment with that tag is attached, which is how a removed tab
		// shows up.
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void tap(MainActivityV2 main, int id) {
		main.findViewById(id).performClick();
		// Idling the main looper lets the tab's fragment change finish, so the new fragment can be
		// looked up straight after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps each view and checks the screen it opens. */
	private static void expectOpens(MainActivityV2 main, View root, int[] ids, Class<?>... screens) {
		for (int i = 0; i < ids.length; i++) {
			root.findViewById(ids[i]).performClick();
			// Started Intents are taken in the order they were started, so ids and screens must
			// pair up one to one. A tap that starts nothing gives null and fails at getComponent.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (screens[i] == GarageActivity.class || screens[i] == AddressActivity.class) {
				// Garage and address screens are also told where they were opened from, through
				// the entrance extra "main".
				assertEquals("main", intent.getStringExtra("entrance"));
			}
		}
	}

	@Test
	public void tabsShowTheirFragmentAndMarkTheirIconAndText() {
		MainActivityV2 main = logInA();
		assertSame(main, ClientData.mainActivity);
		Fragment home = fragment(main, "home");
		assertTrue(home.isVisible());

		tap(main, R.id.ll_menu_order);
		assertTrue(fragment(main, "order").isVisible());
		assertFalse(home.isVisible());
		LinearLayout order = (LinearLayout) main.findViewById(R.id.ll_menu_order);
		// The selected tab shows its focus icon and the selected text colour, while the home tab
		// goes back to its default icon.
		assertEquals(R.drawable.main_order_icon_foucs,
				shadowOf(((ImageView) order.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(main.getResources().getColor(R.color.menu_text_color_selected),
				((TextView) order.getChildAt(1)).getCurrentTextColor());
		LinearLayout homeTab = (LinearLayout) main.findViewById(R.id.ll_menu_home);
		assertEquals(R.drawable.main_home_icon_default,
				shadowOf(((ImageView) homeTab.getChildAt(0)).getDrawable()).getCreatedFromResId());

		tap(main, R.id.ll_menu_home);
		// Going back to home builds a new fragment instead of showing the old one, and the order
		// fragment is removed, not hidden, so its lookup gives null.
		assertNotSame("each choice shows a new fragment that loads its data", home, fragment(main, "home"));
		assertTrue(fragment(main, "home").isVisible());
		assertNull(fragment(main, "order"));
	}

	@Test
	public void backTwiceExits() {
		MainActivityV2 main = logInA();
		// A back press counts only as a down followed by an up. The first press shows a toast and
		// leaves the process running, and the second kills it and finishes main.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowToast.showedToast("再次点击返回退出程序"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeTabShowsTheShopAndOpensEachEntry() {
		MainActivityV2 main = logInA();
		View home = fragment(main, "home").getView();
		assertEquals("安途汽车服务 朝阳店", ((TextView) home.findViewById(R.id.tv_shopname)).getText().toString());
		expectOpens(main, home, new int[] { R.id.ll_service, R.id.ll_package, R.id.ll_product, R.id.ll_tehui,
				R.id.ll_cars, R.id.ll_ad, R.id.tv_regular_chain, R.id.tv_weizhang },
				ServiceTypeActivity.class, PackageListActivity.class, ProductCategoryActivity.class,
				PrivilegeListActivity.class, GarageActivity.class, ShopInfoActivity.class,
				RegularChainActivity.class, FindWeizhangActivity.class);
	}

	@Test
	public void meTabShowsNameAndBalanceOpensEachEntryAndLogsOut() {
		logInA();
		// Main is built through its own controller so that the test can drive pause and resume
		// later.
		ActivityController<MainActivityV2> controller = Robolectric.buildActivity(MainActivityV2.class).setup();
		MainActivityV2 main = controller.get();
		tap(main, R.id.ll_menu_self);
		View self = fragment(main, "self").getView();
		TextView balance = (TextView) self.findViewById(R.id.tv_balance);
		assertEquals("张三", ((TextView) self.findViewById(R.id.tv_welcome)).getText().toString());
		// The balance arrives after the tab is shown, so it is waited for instead of read at once.
		waitFor("the balance", () -> "￥1000元".equals(balance.getText().toString()));

		balance.setText("");
		ClientData.NEED_REFRESH_BALANCE = true;
		// With NEED_REFRESH_BALANCE set, a pause and resume makes main load the balance again and
		// clear the flag. The blanked text shows the reload refilled it.
		controller.pause().resume();
		assertFalse(ClientData.NEED_REFRESH_BALANCE);
		waitFor("the balance reloaded", () -> "￥1000元".equals(balance.getText().toString()));

		expectOpens(main, self, new int[] { R.id.tv_record, R.id.tv_link_package, R.id.tv_package_buy_record,
				R.id.tv_package_consume_record, R.id.tv_service_consume_record, R.id.tv_product_consume_record,
				R.id.tv_myaddress, R.id.tv_modify_password },
				OrderListActivity.class, MyPackageListActivity.class, PackageBuyRecordListActivity.class,
				PackageConsumeRecordListActivity.class, ServicePurchaseRecordListActivity.class,
				ProductBuyRecordListActivity.class, AddressActivity.class, ModifyPasswordActivity.class);

		self.findViewById(R.id.btn_logout).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Logout clears the token and cookie, finishes main and opens the login screen. That
		// screen keeps the phone number but shows an empty password.
		assertNull(ClientData.token);
		assertNull(ClientData.cookie);
		assertTrue(main.isFinishing());
		LoginActivity screen = follow(login);
		assertEquals(PHONE_A, text(screen, R.id.et_phone));
		assertEquals("the saved password is removed", "", text(screen, R.id.et_password));
	}

	@Test
	public void moreTabShowsTheVersionAndOpensTheAgreement() {
		MainActivityV2 main = logInA();
		tap(main, R.id.ll_menu_more);
		View more = fragment(main, "more").getView();
		assertEquals("当前版本：1.0", ((TextView) more.findViewById(R.id.tv_version_name)).getText().toString());
		expectOpens(main, more, new int[] { R.id.tv_agreement }, AgreementActivity.class);
	}

	@Test
	public void switchingShopRestartsTheMainScreenWithIt() {
		MainActivityV2 main = logInA();
		fragment(main, "home").getView().findViewById(R.id.tv_regular_chain).performClick();
		RegularChainActivity chain = follow(shadowOf(main).getNextStartedActivity());
		ListView list = (ListView) chain.findViewById(R.id.lv_regular_chain_list);
		// The chain's shops load after the screen opens, so the adapter count is waited for.
		waitFor("the chain's shops", () -> list.getAdapter().getCount() == 3);

		shadowOf(list).performItemClick(2);
		assertTrue(main.isFinishing());
		// Picking position 2, the third shop, saves a store with sid 3 under "store". It also
		// finishes the old main and starts a new one, whose home tab shows the chosen shop's name.
		assertEquals(3, SPUtils.getObject(chain, "store", StoreBean.class).getSid());
		MainActivityV2 restarted = follow(shadowOf(chain).getNextStartedActivity());
		assertTrue(((TextView) fragment(restarted, "home").getView().findViewById(R.id.tv_shopname)).getText()
				.toString().endsWith("通州店"));
	}
}
