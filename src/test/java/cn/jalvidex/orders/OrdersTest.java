/*
 * Covers orders from the main screen's orders tab and from the me tab's order list. Orders are
 * created through the app's own booking screens: book follows a started AddOrderActivity, lets the
 * caller fill what that order type needs, then picks the first car and confirms. Lists are
 * pull-to-refresh lists with a header row. So row reads data positions through the wrapped
 * adapter, while open clicks one position further down. A tab is marked when it uses
 * tab_blue_bg_shape as its background. Balances are read on the me tab to follow charges and
 * refunds.
 */
package cn.jalvidex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.R;
import cn.jalvidex.activity.AddOrderActivity;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.MyPackageListActivity;
import cn.jalvidex.activity.OrderDetailActivity;
import cn.jalvidex.activity.OrderListActivity;
import cn.jalvidex.activity.PackageListActivity;
import cn.jalvidex.activity.PackagePurchaseActivity;
import cn.jalvidex.activity.ServiceListActivity;
import cn.jalvidex.utils.ClientData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The orders tab and the me tab's order list, by status, with each order's detail and its cancel. */
public class OrdersTest extends AppTestCase {

	/** Books the first on-the-spot service (快速洗车, 20) for member A's car through the app's own booking screen. */
	static void bookSpotWash(int times) {
		// Type 2 lists the on-the-spot services. Each pass books the first row again and then
		// returns to the same list, so times orders are made. The list screen is finished at the
		// end.
		ServiceListActivity services = launch(ServiceListActivity.class, new Intent().putExtra("type", 2));
		PullToRefreshListView list = services.findViewById(R.id.lv_service_list);
		waitFor("services", () -> rowCount(list) > 0);
		for (int i = 0; i < times; i++) {
			row(list, 0).findViewById(R.id.iv_buy).performClick();
			book(services, order -> { });
		}
		services.finish();
	}

	/** On the booking screen the caller started: what the order's type needs, then the first car; confirmed. */
	static void book(Activity caller, Consumer<AddOrderActivity> fill) {
		AddOrderActivity order = follow(shadowOf(caller).getNextStartedActivity());
		// The booking screen shows a progress dialog while it fetches its post token, and nothing
		// is filled until that dialog closes.
		waitFor("a post token", () -> !ShadowDialog.getLatestDialog().isShowing());
		fill.accept(order);
		pick(order, R.id.tv_chose_car, R.id.lv_car_list);
		order.findViewById(R.id.btn_add).performClick();
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The order counts as added when the booking screen finishes after the confirm dialog's
		// positive button is tapped.
		waitFor("the order added", order::isFinishing);
	}

	/** A row as the screen's own adapter draws it. */
	static View row(PullToRefreshListView list, int position) {
		ListView rows = list.getRefreshableView();
		// The ListView's adapter wraps the screen's adapter together with the pull-to-refresh
		// header. Asking the wrapped adapter means position 0 is the first data row, and the view
		// is drawn fresh rather than read from the screen.
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(position, null, rows);
	}

	static OrderDetailActivity open(Activity screen, PullToRefreshListView list, int position) {
		// In the ListView the header is position 0, so data row n is clicked at n + 1.
		list.getRefreshableView().performItemClick(null, position + 1, 0);
		return follow(shadowOf(screen).getNextStartedActivity());
	}

	static boolean marked(Activity screen, int tab) {
		return shadowOf(screen.findViewById(tab).getBackground()).getCreatedFromResId() == R.drawable.tab_blue_bg_shape;
	}

	@Test
	public void ordersTabPagesCancelsAnOpenOrderRefundsItAndRefusesASecondCancelThatDay() {
		ActivityController<MainActivityV2> home = Robolectric.buildActivity(MainActivityV2.class,
				logIn(PHONE_A, PASSWORD_A)).setup();
		MainActivityV2 main = home.get();
		main.findViewById(R.id.ll_menu_self).performClick();
		// The balance starts at 1000.
		waitFor("the balance", () -> "￥1000元".equals(text(main, R.id.tv_balance)));
		main.findViewById(R.id.ll_menu_order).performClick();
		waitFor("no open orders", () -> main.findViewById(R.id.tv_nodata) != null
				&& main.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		// Eleven washes at 20 each come to 220, so the balance falls from 1000 to 780.
		bookSpotWash(11);
		main.findViewById(R.id.ll_menu_self).performClick();
		waitFor("the balance after eleven orders", () -> "￥780元".equals(text(main, R.id.tv_balance)));

		main.findViewById(R.id.ll_menu_order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView list = main.findViewById(R.id.lv_order_list);
		// Only the first page of ten arrives at first.
		waitFor("open orders", () -> rowCount(list) == 10);
		assertTrue(marked(main, R.id.tv_not_complete));
		View first = row(list, 0);
		assertEquals("快速洗车", text(first, R.id.tv_service_name));
		assertEquals("京A12345", text(first, R.id.tv_car_number));
		assertEquals("￥20元", text(first, R.id.tv_service_price));
		// Two pulls go through pullWhileServerDown, one from each end, before a normal pull from
		// the end loads page two, giving eleven rows. With everything loaded, the list is left
		// allowing only a pull from the start.
		pullWhileServerDown(list, false);
		pullWhileServerDown(list, true);
		pull(list, true);
		waitFor("the second page", () -> rowCount(list) == 11);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		// Position 10 is the eleventh order, the one from page two. Main is stopped while the
		// detail is in front, so that its restart later reloads the open list.
		OrderDetailActivity detail = open(main, list, 10);
		home.pause().stop();
		assertEquals("现场下单", text(detail, R.id.tv_service_type));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_yuyue_time).getVisibility());
		assertEquals("101000", text(detail, R.id.tv_order_number));
		assertEquals("张三", text(detail, R.id.tv_user_name));
		assertEquals("13800000001", text(detail, R.id.tv_user_mobile));
		detail.findViewById(R.id.btn_cancel).performClick();
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("订单取消成功");
		// A successful cancel closes the detail, and the open list reloads with one order fewer,
		// 10.
		assertTrue(detail.isFinishing());
		home.restart().resume();
		waitFor("the open list reloaded", () -> rowCount(list) == 10);

		detail = open(main, list, 0);
		detail.findViewById(R.id.btn_cancel).performClick();
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A second cancel of the same service on the same day is refused, and the detail stays
		// open.
		waitForToast("每种服务订单一天只能取消一次");
		assertFalse(detail.isFinishing());

		main.findViewById(R.id.tv_have_cancel).performClick();
		waitFor("cancelled orders", () -> rowCount(list) == 1);
		assertTrue(marked(main, R.id.tv_have_cancel));
		main.findViewById(R.id.ll_menu_self).performClick();
		// The one cancelled wash refunds 20, so 780 becomes 800.
		waitFor("the refunded balance", () -> "￥800元".equals(text(main, R.id.tv_balance)));
	}

	@Test
	public void meTabOrderListShowsEachStatusAndAFinishedOrdersDetail() {
		MainActivityV2 main = logInA();
		main.findViewById(R.id.ll_menu_self).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tv_record).performClick();
		OrderListActivity orders = follow(shadowOf(main).getNextStartedActivity());
		PullToRefreshListView list = orders.findViewById(R.id.lv_order_list);
		TextView noData = orders.findViewById(R.id.tv_nodata);
		// The open tab starts empty and shows its no-data text instead of rows.
		waitFor("no open orders", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals("暂无未完成订单", noData.getText().toString());

		orders.findViewById(R.id.tv_have_complete).performClick();
		waitFor("finished orders", () -> rowCount(list) == 1);
		assertTrue(marked(orders, R.id.tv_have_complete));
		pullWhileServerDown(list, false);
		String token = ClientData.token;
		// With a stale token the pull brings the session-expired toast and the refresh ends
		// instead of spinning. The real token is then restored for the requests after it.
		ClientData.token = "stale";
		pull(list, false);
		waitForToast("登录已失效，请重新登录");
		assertFalse(list.isRefreshing());
		ClientData.token = token;
		assertEquals("￥20元", text(row(list, 0), R.id.tv_service_price));
		OrderDetailActivity detail = open(orders, list, 0);
		assertEquals("快速洗车", text(detail, R.id.tv_service_name));
		assertEquals("100001", text(detail, R.id.tv_order_number));
		assertEquals("2015-07-01 10:00:00", text(detail, R.id.tv_order_time));
		assertEquals("张三", text(detail, R.id.tv_user_name));
		// A finished order's detail hides its cancel button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel).getVisibility());

		orders.findViewById(R.id.tv_have_cancel).performClick();
		waitFor("no cancelled orders", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals("暂无已取消订单", noData.getText().toString());
	}

	@Test
	public void detailShowsTheFieldsOfAShopOrderAndOfAHomeOrderPaidByPackage() {
		MainActivityV2 main = logInA();
		// Tomorrow is computed at run time, so the booked date always lies in the future and
		// matches what the detail shows.
		String tomorrow = LocalDate.now().plusDays(1).toString();
		ServiceListActivity shopServices = launch(ServiceListActivity.class, new Intent().putExtra("type", 0));
		PullToRefreshListView services = shopServices.findViewById(R.id.lv_service_list);
		waitFor("shop services", () -> rowCount(services) > 0);
		row(services, 0).findViewById(R.id.iv_buy).performClick();
		book(shopServices, order -> choose(order, R.id.tv_yuyue_date, date -> {
			date.findViewById(R.id.tv_chose_date).performClick();
			// Item 1 of the date dialog's list is the next day, whose slots are then loaded behind
			// a progress dialog.
			latestAlert().getListView().performItemClick(null, 1, 1);
			waitFor("tomorrow's slots", () -> !ShadowDialog.getLatestDialog().isShowing());
			ListView slots = date.findViewById(R.id.lv_carprot_list);
			// The first slot of the first row is chosen, which the detail later shows as 08:00.
			slots.getAdapter().getView(0, null, slots).findViewById(R.id.ll_carport1).performClick();
			latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor("the slot chosen", date::isFinishing);
		}));

		PackageListActivity packages = launch(PackageListActivity.class);
		PullToRefreshListView offered = packages.findViewById(R.id.lv_package_list);
		waitFor("packages", () -> rowCount(offered) == 3);
		// Three packages are offered, and the third is bought.
		row(offered, 2).findViewById(R.id.iv_buy).performClick();
		PackagePurchaseActivity purchase = follow(shadowOf(packages).getNextStartedActivity());
		waitFor("a post token", () -> !ShadowDialog.getLatestDialog().isShowing());
		purchase.findViewById(R.id.btn_buy).performClick();
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("套餐购买请求已提交");
		MyPackageListActivity mine = launch(MyPackageListActivity.class);
		PullToRefreshListView bound = mine.findViewById(R.id.lv_mypackage_list);
		// After the purchase the member's package list has two rows, and position 1 opens the
		// first data row.
		waitFor("my packages", () -> rowCount(bound) == 2);
		bound.getRefreshableView().performItemClick(null, 1, 0);
		Activity uses = follow(shadowOf(mine).getNextStartedActivity());
		ListView useList = uses.findViewById(R.id.lv_package_product_list);
		// Consuming the first product of the package starts the booking screen from the uses
		// screen, not from a service list.
		useList.getAdapter().getView(0, null, useList).findViewById(R.id.btn_consume).performClick();
		book(uses, order -> {
			order.findViewById(R.id.tv_usecar_date).performClick();
			AlertDialog wheel = latestAlert();
			LocalDate day = LocalDate.now().plusDays(1);
			// The wheel pickers are set to tomorrow at 10:00. A home order also needs a parking
			// address, so one is picked.
			int[] values = { day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 10, 0 };
			int[] pickers = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
			for (int i = 0; i < pickers.length; i++) {
				((NumberPicker) wheel.findViewById(pickers[i])).setValue(values[i]);
			}
			wheel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			pick(order, R.id.tv_park_address, R.id.lv_address_list);
		});

		main.findViewById(R.id.ll_menu_order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView list = main.findViewById(R.id.lv_order_list);
		waitFor("open orders", () -> rowCount(list) == 2);
		// Row 0 is the package-paid home order, which shows the package text in place of a price.
		assertEquals("套餐消费", text(row(list, 0), R.id.tv_service_price));
		OrderDetailActivity detail = open(main, list, 0);
		assertEquals("上门洗车", text(detail, R.id.tv_service_name));
		assertEquals("预约上门", text(detail, R.id.tv_service_type));
		assertEquals("套餐消费", text(detail, R.id.tv_pay_money));
		assertEquals(tomorrow + " 10:00:00", text(detail, R.id.tv_usecar_time));
		assertEquals("北京市朝阳区建国路88号地下停车场", text(detail, R.id.tv_address));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_address).getVisibility());
		// The home order shows its address and use-car time but no booking time.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_yuyue_time).getVisibility());
		detail = open(main, list, 1);
		assertEquals("预约到店", text(detail, R.id.tv_service_type));
		assertEquals("￥：30元", text(detail, R.id.tv_pay_money));
		assertEquals(tomorrow + " 08:00:00", text(detail, R.id.tv_yuyue_time));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_usecar_time).getVisibility());
		// The shop order is the reverse: it shows its price of 30 and the chosen slot as its
		// booking time, and hides the use-car time and address.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_address).getVisibility());
	}
}
