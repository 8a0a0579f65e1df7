/*
 * Covers member A's garage from the home tab's ll_cars entry: the car list, the long-press menu,
 * the info, modify and add screens, and the brand-and-type chooser. Screens are reached by taking
 * the Intent a screen started and following it into the activity it names. A result that a car
 * screen returns is handed back to the garage explicitly with receiveResult. Only after that does
 * the garage list reload. Tests that need brands first run SplashActivity. Without it, the
 * chooser's brand list stays empty.
 */
package cn.jalvidex.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.R;
import cn.jalvidex.activity.AddCarActivity;
import cn.jalvidex.activity.CarInfoActivity;
import cn.jalvidex.activity.ChoseCarTypeActivity;
import cn.jalvidex.activity.GarageActivity;
import cn.jalvidex.activity.ModifyCarActivity;
import cn.jalvidex.activity.SplashActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The garage, adding and changing a car, its type, its details. */
public class GarageTest extends AppTestCase {

	/** Logs member A in and opens the garage from the home tab's ll_cars. */
	static GarageActivity openGarage() {
		Activity main = logInA();
		main.findViewById(R.id.ll_cars).performClick();
		return follow(waitForStarted(main));
	}

	/** Waits for the list to show rows rows and returns row i. */
	static View row(ListView list, int rows, int i) {
		// The wait is for an exact child count, not a minimum. A list that is still short, or one
		// with a stale extra row, fails the wait instead of returning the wrong child.
		waitFor(rows + " rows", () -> list.getChildCount() == rows);
		return list.getChildAt(i);
	}

	/** Long-presses a row and taps one entry of the dialog it opens. */
	static void longPress(ListView list, int rows, int entry) {
		row(list, rows, 0).performLongClick();
		// The long press opens a menu dialog, and entry is the id of one of its views, such as
		// tv_delete, tv_look or tv_modify.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(entry).performClick();
	}

	@Test
	public void tapOnCarOpensItsInfoWithPicture() {
		GarageActivity garage = openGarage();
		View row = row((ListView) garage.findViewById(R.id.lv_car_list), 1, 0);
		assertEquals("京A12345", text(row, R.id.tv_carnumber));
		assertEquals("大众 朗逸", text(row, R.id.tv_cartype));

		((ListView) garage.findViewById(R.id.lv_car_list)).performItemClick(row, 0, 0);
		CarInfoActivity info = follow(waitForStarted(garage));
		assertEquals("京A12345", text(info, R.id.tv_carcard));
		assertEquals("大众 朗逸", text(info, R.id.tv_cartype));
		assertEquals("白色", text(info, R.id.tv_carcolor));
		ImageView photo = (ImageView) info.findViewById(R.id.iv_carphoto);
		// The picture arrives after the info screen opens, so its drawable is waited for instead
		// of checked at once.
		waitFor("the car picture", () -> photo.getDrawable() != null);
	}

	@Test
	public void deletingTheLastCarEmptiesTheGarage() {
		GarageActivity garage = openGarage();
		ListView list = (ListView) garage.findViewById(R.id.lv_car_list);
		longPress(list, 1, R.id.tv_delete);
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("车辆删除成功");
		waitForToast("您尚未添加过车辆");
		waitFor("the garage emptied", () -> list.getChildCount() == 0);
	}

	@Test
	public void modifiedCarComesBackToTheGarage() {
		GarageActivity garage = openGarage();
		ListView list = (ListView) garage.findViewById(R.id.lv_car_list);
		longPress(list, 1, R.id.tv_look);
		// The look entry only has to start CarInfoActivity; its intent is checked and not
		// followed, and the garage list stays in place for the modify entry that comes next.
		assertEquals(CarInfoActivity.class.getName(), waitForStarted(garage).getComponent().getClassName());

		longPress(list, 1, R.id.tv_modify);
		Intent started = waitForStarted(garage);
		ModifyCarActivity modify = follow(started);
		assertEquals("京A12345", text(modify, R.id.et_carcard));
		assertEquals("大众 朗逸", text(modify, R.id.tv_chose_brand));
		assertEquals("白色", text(modify, R.id.et_carcolor));
		type(modify, R.id.et_carcard, "京B54321");
		modify.findViewById(R.id.btn_modify).performClick();
		waitFor("the change saved", modify::isFinishing);
		// A modified car finishes its screen with result code 2; an added car uses 1.
		assertEquals(2, shadowOf(modify).getResultCode());

		// The result is passed to the garage with the same Intent it started, as if it came back
		// from ModifyCarActivity; the garage then reloads and shows the changed plate.
		shadowOf(garage).receiveResult(started, 2, null);
		waitFor("the garage reloaded",
				() -> list.getChildCount() == 1 && "京B54321".equals(text(list.getChildAt(0), R.id.tv_carnumber)));
	}

	@Test
	public void addCarChecksEachFieldThenAdds() {
		// The splash runs first because the chooser used later needs the brands;
		// withoutTheBrandFileTheChooserStopsLoading shows the list empty without it.
		waitForStarted(launch(SplashActivity.class));
		GarageActivity garage = openGarage();
		garage.findViewById(R.id.tv_addcar).performClick();
		Intent started = waitForStarted(garage);
		AddCarActivity add = follow(started);
		// Each step makes only the next check fail, in order. An empty plate fails first. Then
		// "京112345" fails because a digit sits where the letter must go. Then a valid plate gets
		// through to the missing car type.
		String[][] plates = { { "", "请输入车牌号" }, { "京112345", "请输入正确的车牌号" }, { "京B54321", "请选择车型" } };
		for (String[] step : plates) {
			type(add, R.id.et_carcard, step[0]);
			add.findViewById(R.id.btn_add).performClick();
			waitForToast(step[1]);
		}

		add.findViewById(R.id.tv_chose_brand).performClick();
		Intent choose = waitForStarted(add);
		ChoseCarTypeActivity chooser = follow(choose);
		ListView brands = (ListView) chooser.findViewById(R.id.lv_carbrand_list);
		// The chooser lists four brands and two types for the second. Picking the first type sets
		// the chooser's result, which is copied into AddCarActivity. There the brand and type show
		// joined by a space.
		brands.performItemClick(row(brands, 4, 1), 1, 0);
		ListView types = (ListView) chooser.findViewById(R.id.lv_cartype_list);
		types.performItemClick(row(types, 2, 0), 0, 0);
		shadowOf(add).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("丰田 卡罗拉", text(add, R.id.tv_chose_brand));

		// "white" is refused because a colour must be one to five Chinese characters, as
		// StringUtilTest checks.
		String[][] colours = { { "", "请输入车身颜色" }, { "white", "请输入正确的车身颜色" } };
		for (String[] step : colours) {
			type(add, R.id.et_carcolor, step[0]);
			add.findViewById(R.id.btn_add).performClick();
			waitForToast(step[1]);
		}
		type(add, R.id.et_carcolor, "黑色");
		add.findViewById(R.id.btn_add).performClick();
		waitFor("the car added", add::isFinishing);
		assertEquals(1, shadowOf(add).getResultCode());
		shadowOf(garage).receiveResult(started, 1, null);
		ListView list = (ListView) garage.findViewById(R.id.lv_car_list);
		// The new car is appended, so the garage has two rows and the new one is at index 1.
		assertEquals("丰田 卡罗拉", text(row(list, 2, 1), R.id.tv_cartype));
	}

	@Test
	public void withoutTheBrandFileTheChooserStopsLoading() {
		ChoseCarTypeActivity chooser = launch(ChoseCarTypeActivity.class);
		// Without the splash, the chooser closes its progress dialog and shows no brands instead
		// of loading forever.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ListView) chooser.findViewById(R.id.lv_carbrand_list)).getCount());
	}

	@Test
	public void unknownBrandGivesTheTypeAlone() {
		waitForStarted(launch(SplashActivity.class));
		ChoseCarTypeActivity chooser = launch(ChoseCarTypeActivity.class);
		ListView brands = (ListView) chooser.findViewById(R.id.lv_carbrand_list);
		// The fourth brand (index 3) offers a single type. Its result is RESULT_OK with carType
		// holding just that type's name, with no brand before it.
		brands.performItemClick(row(brands, 4, 3), 3, 0);
		ListView types = (ListView) chooser.findViewById(R.id.lv_cartype_list);
		types.performItemClick(row(types, 1, 0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertEquals("其他", shadowOf(chooser).getResultIntent().getStringExtra("carType"));
	}

	@Test
	public void orderTakesThePickedCarAndAddress() {
		Activity main = logInA();
		main.findViewById(R.id.ll_service).performClick();
		Activity serviceTypes = follow(waitForStarted(main));
		serviceTypes.findViewById(R.id.tv_homeservice).performClick();
		Activity services = follow(waitForStarted(serviceTypes));
		PullToRefreshListView serviceList = (PullToRefreshListView) services.findViewById(R.id.lv_service_list);
		ListView serviceRows = serviceList.getRefreshableView();
		// Child 0 of the refreshable view is the pull-to-refresh header, so the one home service
		// is child 1, and the wait needs more than one child.
		waitFor("the home service", () -> rowCount(serviceList) == 1 && serviceRows.getChildCount() > 1);
		serviceRows.getChildAt(1).findViewById(R.id.iv_buy).performClick();
		Activity order = follow(waitForStarted(services));

		int[][] picks = { { R.id.tv_chose_car, R.id.lv_car_list }, { R.id.tv_park_address, R.id.lv_address_list } };
		for (int[] chooser : picks) {
			// pick returns the chooser screen it went through. Each chooser must be finishing
			// after the pick, and the order screen then shows member A's only car and address.
			assertTrue(pick(order, chooser[0], chooser[1]).isFinishing());
		}
		assertEquals("京A12345", text(order, R.id.tv_chose_car));
		assertEquals("北京市朝阳区建国路88号地下停车场", text(order, R.id.tv_park_address));
	}
}
