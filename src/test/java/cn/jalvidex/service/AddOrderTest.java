/*
 * Books orders through AddOrderActivity for a home service and a spot service, and checks the
 * use-time rules. ServiceTestCase's openList and buy open a service list and its order screen.
 * Tests tap add before every field is filled and wait for the toast naming the next missing field,
 * so the checks run in the order time, car, then address. The shared server can be set down to
 * make a submit fail; the order screen then stays open and a second submit goes through.
 */
package cn.jalvidex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import cn.jalvidex.R;
import cn.jalvidex.activity.AddCarActivity;
import cn.jalvidex.activity.AddOrderActivity;
import cn.jalvidex.activity.GarageActivity;
import cn.jalvidex.activity.OrderListActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** AddOrderActivity for each kind of service, through product/orderAdd. */
public class AddOrderTest extends ServiceTestCase {

	private static void tapAdd(AddOrderActivity order, String toast) {
		order.findViewById(R.id.btn_add).performClick();
		waitForToast(toast);
	}

	/** Picks the use time in the WheelMain dialog: a day from today, the hour and the minute. */
	private static void useTime(AddOrderActivity order, int plusDays, int hour, int min) {
		order.findViewById(R.id.tv_usecar_date).performClick();
		// The use-time chooser is an alert holding five NumberPickers, for year, month, day, hour
		// and minute.
		AlertDialog dialog = latestAlert();
		// day gives the date plusDays from today with '-' between year, month and day, which is
		// split into the three date pickers.
		String[] day = day(plusDays).split("-");
		int[] ids = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
		int[] values = { Integer.parseInt(day[0]), Integer.parseInt(day[1]), Integer.parseInt(day[2]), hour, min };
		for (int i = 0; i < ids.length; i++) {
			((NumberPicker) dialog.findViewById(ids[i])).setValue(values[i]);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper shows the chosen time, or the refusal toast, before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeServiceBooksWithTimeCarAndAddress() {
		logInA();
		AddOrderActivity order = buy(openList(1), 0);
		assertEquals("预约上门", text(order, R.id.tv_service_type));
		// A home service hides the appointment date row, but it still asks for a use time, a car
		// and a parking address.
		assertEquals(View.GONE, order.findViewById(R.id.ll_yuyue_date).getVisibility());
		tapAdd(order, "请选择用车时间");
		useTime(order, 1, 10, 30);
		assertEquals(day(1) + " 10:30", text(order, R.id.tv_usecar_date));
		tapAdd(order, "请选择服务车辆");
		pickCar(order);
		assertEquals("京A12345", text(order, R.id.tv_chose_car));
		tapAdd(order, "请选择停放地点");
		pick(order, R.id.tv_park_address, R.id.lv_address_list);
		server.setDown(true);
		submit(order);
		waitForToast("网络请求失败，请稍后再试");
		server.setDown(false);
		// A failed request leaves the screen open with its fields filled, so submitting again
		// needs no re-entry.
		assertFalse(order.isFinishing());
		submit(order);
		waitForToast("订单添加成功");
		assertTrue(order.isFinishing());

		PullToRefreshListView orders = (PullToRefreshListView) launch(OrderListActivity.class)
				.findViewById(R.id.lv_order_list);
		// The new order is the only open order of member A.
		waitFor("the open orders", () -> rowCount(orders) == 1);
		assertEquals("上门洗车", text(row(orders, 0), R.id.tv_service_name));
	}

	@Test
	public void useTimeIsThreeHoursAheadAndNotAfterClosing() {
		logInA();
		AddOrderActivity order = buy(openList(1), 0);
		// Today at 00:00 has already passed, so it is less than three hours ahead.
		useTime(order, 0, 0, 0);
		waitForToast("请提前三个小时预约");
		// Tomorrow at 20:01 is after the 20:00 closing time, while 20:00 itself is accepted below,
		// so the limit includes closing time.
		useTime(order, 1, 20, 1);
		waitForToast("请选择该店下班时间20:00之前的时间");
		// A refused time leaves the placeholder in place rather than keeping the rejected value.
		assertEquals("请选择用车时间", text(order, R.id.tv_usecar_date));
		useTime(order, 1, 20, 0);
		assertEquals(day(1) + " 20:00", text(order, R.id.tv_usecar_date));
	}

	@Test
	public void spotServiceOnAShortBalanceShowsTheServerMessage() {
		logInBAt(0);
		AddOrderActivity order = buy(openList(2), 0);
		assertEquals("现场下单", text(order, R.id.tv_service_type));
		// A spot order has neither a use time nor a parking address, so only the car is asked for.
		assertEquals(View.GONE, order.findViewById(R.id.ll_usecar_date).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.ll_park_address).getVisibility());
		tapAdd(order, "请选择服务车辆");

		// Member B has no car, so one is added through the garage. Robolectric does not carry
		// results between the started screens, so each result is handed back with receiveResult.
		order.findViewById(R.id.tv_chose_car).performClick();
		Intent toGarage = waitForStarted(order);
		GarageActivity garage = follow(toGarage);
		garage.findViewById(R.id.tv_addcar).performClick();
		Intent toAddCar = waitForStarted(garage);
		AddCarActivity addCar = follow(toAddCar);
		type(addCar, R.id.et_carcard, "京B54321");
		type(addCar, R.id.et_carcolor, "黑色");
		addCar.findViewById(R.id.tv_chose_brand).performClick();
		// The brand chooser is answered directly with a car type instead of being opened.
		shadowOf(addCar).receiveResult(waitForStarted(addCar), Activity.RESULT_OK,
				new Intent().putExtra("carType", "丰田 卡罗拉"));
		addCar.findViewById(R.id.btn_add).performClick();
		waitFor("the car added", addCar::isFinishing);
		// The garage gets the add-car screen's result code, and the list below waits until the
		// garage shows the new car.
		shadowOf(garage).receiveResult(toAddCar, shadowOf(addCar).getResultCode(), null);
		ListView cars = (ListView) garage.findViewById(R.id.lv_car_list);
		waitFor("the new car", () -> cars.getChildCount() == 1);
		cars.performItemClick(cars.getChildAt(0), 0, 0);
		// Tapping the new car sets the garage's result, which is passed on to the order screen as
		// the chosen car.
		shadowOf(order).receiveResult(toGarage, shadowOf(garage).getResultCode(), shadowOf(garage).getResultIntent());

		submit(order);
		waitForToast("余额不足，请先到门店充值");
		// The server refuses the order for the short balance, and the screen stays open.
		assertFalse(order.isFinishing());
	}
}
