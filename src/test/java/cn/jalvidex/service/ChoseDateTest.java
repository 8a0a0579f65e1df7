/*
 * Drives the booking date screen through the app: each test reaches ChoseDateActivity from the
 * shop's service list and AddOrderActivity, picks a day in its date dialog and reads the slot rows
 * back as text. times() and ports() turn rows into strings such as "08:00 09:00" and "X-", so one
 * assertion compares a whole schedule, and slot() finds a row through times(). These helpers read
 * the ListView's child views, not its adapter, so tomorrow() must wait until every row is laid out
 * before they are used.
 */
package cn.jalvidex.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.jalvidex.R;
import cn.jalvidex.activity.AddOrderActivity;
import cn.jalvidex.activity.ChoseDateActivity;
import cn.jalvidex.utils.SPUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** ChoseDateActivity, the slots of a day and their busy car ports, opened from AddOrderActivity. */
public class ChoseDateTest extends ServiceTestCase {

	/** Books the shop's type-1 service for tomorrow at the slot, handed back as ChoseDateActivity does. */
	private static void book(String slot) {
		AddOrderActivity order = buy(openList(0), 0);
		order.findViewById(R.id.tv_yuyue_date).performClick();
		// The date screen is never run here: the started Intent is answered with result code 1 and
		// a "yyyy-MM-dd HH:mm" yuyueTime, the shape ChoseDateActivity returns in the first test,
		// so repeated calls can fill a slot whatever the screen would allow.
		shadowOf(order).receiveResult(waitForStarted(order), 1, new Intent().putExtra("yuyueTime", day(1) + " " + slot));
		pickCar(order);
		submit(order);
		// Waiting until the order screen finishes keeps the next book() or open() from starting
		// before this submission has completed.
		waitFor("the order", order::isFinishing);
	}

	/** Opens ChoseDateActivity from the booking screen and waits until it has settled on today. */
	private static ChoseDateActivity open(AddOrderActivity order) {
		order.findViewById(R.id.tv_yuyue_date).performClick();
		ChoseDateActivity chose = follow(waitForStarted(order));
		// The screen loads today's slots on start behind a dialog, and the dialog closing marks
		// the end of that load.
		waitFor("today's slots", () -> !ShadowDialog.getLatestDialog().isShowing());
		return chose;
	}

	/** Picks tomorrow in the date dialog and waits for its slots; returns them. */
	private static ListView tomorrow(ChoseDateActivity chose) {
		chose.findViewById(R.id.tv_chose_date).performClick();
		// Item 1 is tomorrow, because item i of the seven-day list is day(i), as the first test
		// checks.
		shadowOf(latestAlert()).clickOnItem(1);
		ListView slots = (ListView) chose.findViewById(R.id.lv_carprot_list);
		// getChildCount counts only rows laid out as views, so requiring it to equal the adapter
		// count makes times() and ports() see every slot, not a partial list.
		waitFor("tomorrow's slots", () -> !ShadowDialog.getLatestDialog().isShowing()
				&& slots.getChildCount() == slots.getAdapter().getCount());
		return slots;
	}

	private static String times(ListView slots) {
		String times = "";
		for (int i = 0; i < slots.getChildCount(); i++) {
			times += " " + text(slots.getChildAt(i), R.id.tv_richtime);
		}
		// trim drops the space before the first time; an empty list gives "".
		return times.trim();
	}

	private static View slot(ListView slots, String time) {
		// indexOf gives -1 for a time that is not listed and getChildAt(-1) is null, so the caller
		// fails with a NullPointerException rather than reading another row.
		return slots.getChildAt(Arrays.asList(times(slots).split(" ")).indexOf(time));
	}

	/** The ports shown in a slot: "-" free, "X" busy (red and not clickable). */
	private static String ports(ListView slots, String time) {
		String ports = "";
		for (int id : new int[] { R.id.ll_carport1, R.id.ll_carport2, R.id.ll_carport3, R.id.ll_carport4,
				R.id.ll_carport5, R.id.ll_carport6 }) {
			View port = slot(slots, time).findViewById(id);
			if (port.getVisibility() == View.VISIBLE) {
				// A free port is clickable; a busy one is not and carries the busy background; any
				// other state shows as "?" so it fails every assertion.
				ports += port.isClickable() ? "-"
						: ((ColorDrawable) port.getBackground()).getColor() == 0xFFD84357 ? "X" : "?";
			}
		}
		return ports;
	}

	@Test
	public void aFreePortOfTomorrowIsConfirmedAndBooked() {
		logInA();
		AddOrderActivity order = buy(openList(0), 0);
		order.findViewById(R.id.tv_yuyue_date).performClick();
		Intent started = waitForStarted(order);
		ChoseDateActivity chose = follow(started);
		assertEquals(day(0), text(chose, R.id.tv_chose_date));
		waitFor("today's slots", () -> !ShadowDialog.getLatestDialog().isShowing());
		chose.findViewById(R.id.tv_chose_date).performClick();
		ListAdapter days = latestAlert().getListView().getAdapter();
		assertEquals(7, days.getCount());
		assertEquals(day(6), days.getItem(6));
		// Dismissed so that tomorrow() opens the dialog again and clicks in a fresh one.
		latestAlert().dismiss();

		ListView slots = tomorrow(chose);
		assertEquals(day(1), text(chose, R.id.tv_chose_date));
		// The shop's booking hours are 08:00~12:00;13:00~20:00 (see the last test) and the step is
		// an hour, so each period's end is not a slot: 08:00 to 11:00, then 13:00 to 19:00, eleven
		// in all.
		assertEquals("08:00 09:00 10:00 11:00 13:00 14:00 15:00 16:00 17:00 18:00 19:00", times(slots));
		assertEquals("--", ports(slots, "10:00"));
		slot(slots, "10:00").findViewById(R.id.ll_carport2).performClick();
		AlertDialog confirm = latestAlert();
		assertEquals("确定预约10:00车位吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(chose).getResultCode());
		// Robolectric does not pass results between activities, so the date screen's result is
		// handed to the order screen by hand.
		shadowOf(order).receiveResult(started, 1, shadowOf(chose).getResultIntent());
		assertEquals(day(1) + " 10:00", text(order, R.id.tv_yuyue_date));
		pickCar(order);
		submit(order);
		waitForToast("订单添加成功");
	}

	@Test
	public void portsBookedAtASlotShowBusy() {
		logInA();
		// Two orders at 09:00 and one at 10:00 are all for tomorrow and made before the date
		// screen opens, so its first load of tomorrow already counts them.
		book("09:00");
		book("09:00");
		book("10:00");
		ListView slots = tomorrow(open(buy(openList(0), 0)));
		// Booked ports fill from the left: two bookings take both ports of 09:00, one takes the
		// first of 10:00.
		assertEquals("XX", ports(slots, "09:00"));
		assertEquals("X-", ports(slots, "10:00"));
		assertEquals("--", ports(slots, "11:00"));
	}

	@Test
	public void withoutBookingHoursTheWorkHoursAreSteppedByTheDuration() {
		logInBAt(1);
		String times = times(tomorrow(open(buy(openList(0), 0))));
		// 24 slots starting at 08:00 half an hour apart end at 08:00 + 23 × 30 minutes = 19:30.
		assertEquals(24, times.split(" ").length);
		assertEquals(true, times.startsWith("08:00 08:30 09:00 "));
		assertEquals(true, times.endsWith(" 19:00 19:30"));
	}

	@Test
	public void aDayWithAllSlotsPastSaysSo() {
		logInA();
		Context app = RuntimeEnvironment.getApplication();
		// With booking hours 00:00~00:01 the only slot is 00:00, already past for today, so the
		// screen has nothing to offer.
		SPUtils.put(app, "store", ((String) SPUtils.get(app, "store", "")).replace("08:00~12:00;13:00~20:00", "00:00~00:01"));
		ChoseDateActivity chose = open(buy(openList(0), 0));
		waitForToast("今日已无可预约时间");
		assertEquals(0, ((ListView) chose.findViewById(R.id.lv_carprot_list)).getChildCount());
	}
}
