/*
 * Helpers shared by the booking and service-list tests, built on AppTestCase: they open the
 * service list directly for a kind, log member B into a chosen shop, find list rows past the
 * header, and carry an order from the buy image to its confirmation. Tests call buy(), then choose
 * a date and pickCar(), then submit().
 */
package cn.jalvidex.service;


import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.R;
import cn.jalvidex.activity.AddOrderActivity;
import cn.jalvidex.activity.ServiceListActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the service and booking tests. */
abstract class ServiceTestCase extends AppTestCase {

	/** "yyyy-MM-dd" of today plus the given days. */
	static String day(int plus) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_YEAR carries into month and year, so 31 December plus one gives 1
		// January of the next year; the date is taken in the default time zone.
		calendar.add(Calendar.DAY_OF_YEAR, plus);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/** Opens the service list as ServiceTypeActivity does ("type" 0 at the shop, 1 at home, 2 on the spot). */
	static ServiceListActivity openList(int kind) {
		ServiceListActivity list = launch(ServiceListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity.class).putExtra("type", kind));
		// The list loads behind a dialog, and its closing marks the first page as shown.
		waitFor("the services", () -> !ShadowDialog.getLatestDialog().isShowing());
		return list;
	}

	/** Logs member B in and picks a shop: 0 shop 1 (balance 5), 1 shop 2. */
	static void logInBAt(int shop) {
		ListView shops = (ListView) logInB().findViewById(R.id.lv_regular_chain_list);
		// The shop index serves as both the row view and the clicked position; the test then waits
		// for the screen that the choice starts.
		shops.performItemClick(shops.getChildAt(shop), shop, 0);
		waitForStarted((Activity) shops.getContext());
	}

	static PullToRefreshListView services(Activity list) {
		return (PullToRefreshListView) list.findViewById(R.id.lv_service_list);
	}

	/** The view of an adapter row on screen (the list's header row comes first). */
	static View row(PullToRefreshListView list, int position) {
		ListView rows = list.getRefreshableView();
		// The +1 skips the header row and subtracting the first visible position turns an adapter
		// position into a child index: position 0 with nothing scrolled is child 1. A row scrolled
		// out of view gives null.
		return rows.getChildAt(position + 1 - rows.getFirstVisiblePosition());
	}

	/** Taps a row's buy image and opens the AddOrderActivity it starts, once its PostToken has come. */
	static AddOrderActivity buy(ServiceListActivity list, int position) {
		row(services(list), position).findViewById(R.id.iv_buy).performClick();
		AddOrderActivity order = follow(waitForStarted(list));
		// The order screen fetches its PostToken behind a dialog, so this wait keeps later steps
		// from running before it has come.
		waitFor("the PostToken", () -> !ShadowDialog.getLatestDialog().isShowing());
		return order;
	}

	static void pickCar(Activity order) {
		pick(order, R.id.tv_chose_car, R.id.lv_car_list);
	}

	/** Submits the order and confirms it. */
	static void submit(AddOrderActivity order) {
		order.findViewById(R.id.btn_add).performClick();
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
