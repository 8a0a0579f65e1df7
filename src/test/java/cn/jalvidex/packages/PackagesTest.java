/*
 * Exercises the shop's package screens through ShopTestCase's shared steps. It lists packages with
 * their included services and products, buys one for a chosen car, and reads it back under my
 * packages with its deadline and use counts. It also uses a service until no uses remain. Each
 * test buys what it later reads, e.g. buy(main, 0, tv_chose_car1) before the my-packages tab shows
 * CAR. Some tests reach my packages through PackageListActivity's tab. Others build
 * MyPackageListActivity through a controller, which lets it be paused and resumed to reload after
 * every use.
 */
package cn.jalvidex.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import cn.jalvidex.R;
import cn.jalvidex.activity.AddOrderActivity;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.MyPackageDetailListActivity;
import cn.jalvidex.activity.MyPackageListActivity;
import cn.jalvidex.activity.PackageDetailListActivity;
import cn.jalvidex.activity.PackageListActivity;
import cn.jalvidex.activity.PackagePurchaseActivity;
import cn.jalvidex.activity.ShopsActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The shop's packages and their details, buying one, my packages and their uses. */
public class PackagesTest extends ShopTestCase {

	/** The my-packages tab of the packages screen. */
	static ListView myTab(PackageListActivity packages) {
		packages.findViewById(R.id.tv_my_package).performClick();
		// Tapping the tab starts a load, so loaded waits for its dialog to close before the tab's
		// list is returned.
		return list(loaded(packages), R.id.lv_mypackage_list);
	}

	@Test
	public void packageListShowsPackagesAndTheirDetail() {
		PackageListActivity packages = open(logInA(), R.id.ll_package);
		ListView list = list(packages, R.id.lv_package_list);
		View first = row(list, 0);
		assertEquals("洗车年卡", text(first, R.id.tv_package_name));
		assertEquals("(限2车可用)", text(first, R.id.tv_caruse_info));
		assertEquals("￥：199.0元", text(first, R.id.tv_package_price));
		assertEquals("12个月", text(first, R.id.tv_duration));
		// Row 2 is a package with neither a car nor a time limit, so both labels read as
		// unlimited.
		assertEquals("(不限车辆)", text(row(list, 2), R.id.tv_caruse_info));
		assertEquals("不限期限", text(row(list, 2), R.id.tv_duration));

		tap(list, 0);
		PackageDetailListActivity detail = next(packages);
		View service = row(list(detail, R.id.lv_package_product_list), 0);
		assertEquals("精致洗车（预约到店）", text(service, R.id.tv_service_name));
		assertEquals("可用次数：10次", text(service, R.id.tv_service_times));
		assertEquals("￥：300.0元", text(service, R.id.tv_service_price));
		detail.findViewById(R.id.tv_saleparts).performClick();
		// The products tab fills a second list whose rows reuse the service row's view ids.
		View product = row(list(detail, R.id.lv_package_saleparts_list), 0);
		assertEquals("玻璃水", text(product, R.id.tv_service_name));
		assertEquals("包含数量：2件", text(product, R.id.tv_service_times));
		assertEquals("￥：30.0元", text(product, R.id.tv_service_price));
		// The detail screen's right-hand button opens the purchase screen for the same package.
		assertEquals("洗车年卡", text(open(detail, R.id.btn_right_operate), R.id.tv_package_name));
	}

	@Test
	public void boughtPackageShowsUnderMyPackagesWithItsCarUsesAndDeadline() {
		MainActivityV2 main = logInA();
		buy(main, 0, R.id.tv_chose_car1);
		assertEquals("套餐购买请求已提交", toast());
		PackageListActivity packages = open(main, R.id.ll_package);
		ListView mine = myTab(packages);
		assertEquals(CAR, text(row(mine, 0), R.id.tv_package_cars));
		// A 12-month package bought today has its deadline 12 months from today; startsWith
		// compares the date part only.
		assertTrue(text(row(mine, 0), R.id.tv_dead_time).startsWith(LocalDate.now().plusMonths(12).toString()));
		tap(mine, 0);
		// A fresh purchase shows all 10 uses left and none used.
		View uses = row(list(next(packages), R.id.lv_package_product_list), 0);
		assertEquals("10次", text(uses, R.id.tv_total_times));
		assertEquals("0次", text(uses, R.id.tv_used_times));
		assertEquals("10次", text(uses, R.id.tv_surplus_times));
	}

	@Test
	public void shortBalanceShowsTheServersMessageAndBindsNothing() {
		ShopsActivity shops = logInB();
		tap((ListView) shops.findViewById(R.id.lv_regular_chain_list), 0);
		PackageListActivity packages = open(next(shops), R.id.ll_package);
		// Row 2 is the package that needs no car, so buy can be tapped without choosing one.
		PackagePurchaseActivity purchase = open(packages,
				row(list(packages, R.id.lv_package_list), 2).findViewById(R.id.iv_buy));
		purchase.findViewById(R.id.btn_buy).performClick();
		confirm();
		waitForToast("余额不足，请先到门店充值");
		myTab(packages);
		// The tab is still empty after the refusal, so the failed purchase bound no package.
		assertEquals("您尚未购买过套餐", text(packages, R.id.tv_nodata));
	}

	/** PackageListActivity: a failed pull ends on either tab; a reused my-packages row shows cars only for a car-limited package. */
	@Test
	public void packageTabsEndAFailedPullAndReusedRowsShowNoStaleCars() {
		MainActivityV2 main = logInA();
		buy(main, 2, 0);
		PackageListActivity packages = open(main, R.id.ll_package);
		pullWhileServerDown(packages.findViewById(R.id.lv_package_list), false);
		ListView mine = myTab(packages);
		pullWhileServerDown(packages.findViewById(R.id.lv_mypackage_list), false);
		View cars = row(mine, 1);
		assertEquals(View.VISIBLE, cars.findViewById(R.id.ll_package_cars).getVisibility());
		// The car-limited row 1 is passed back as convertView for the first own row (past the
		// headers), which holds the unlimited package. The adapter must hide the car area there,
		// not keep row 1's cars.
		View reused = mine.getAdapter().getView(mine.getHeaderViewsCount(), cars, mine);
		assertEquals("(不限车辆)", text(reused, R.id.tv_caruse_info));
		assertEquals(View.GONE, reused.findViewById(R.id.ll_package_cars).getVisibility());
	}

	/** Taps buy and returns the toast that refused it (no confirmation shows). */
	static String refusal(PackagePurchaseActivity purchase) {
		purchase.findViewById(R.id.btn_buy).performClick();
		// No showing dialog means the check refused the tap before the confirmation alert could
		// open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return toast();
	}

	/** PackagePurchaseActivity.verifyBuy: at least one car, none twice, a car in any chooser. */
	@Test
	public void carChoosersRefuseNoCarAndTheSameCarTwice() {
		MainActivityV2 main = logInA();
		PackagePurchaseActivity twoCars = purchase(main, 0);
		// Package 0 takes two cars, so the third chooser stays hidden; package 1 below shows all
		// three.
		assertEquals(View.GONE, twoCars.findViewById(R.id.ll_chose_car3).getVisibility());
		assertEquals("请至少选择一辆服务车辆", refusal(twoCars));
		chooseCar(twoCars, R.id.tv_chose_car1);
		chooseCar(twoCars, R.id.tv_chose_car2);
		// Both choosers hold the same car, so the duplicate rule fires after the no-car rule has
		// passed.
		assertEquals("第二辆服务车辆不能与第一辆相同", refusal(twoCars));

		PackagePurchaseActivity threeCars = purchase(main, 1);
		assertTrue(threeCars.findViewById(R.id.ll_chose_car3).isShown());
		chooseCar(threeCars, R.id.tv_chose_car2);
		chooseCar(threeCars, R.id.tv_chose_car3);
		assertEquals("第三辆服务车辆不能与第二辆相同", refusal(threeCars));

		// Here the only car sits in the third chooser, and the purchase still goes through, as any
		// one chooser is enough.
		buy(main, 1, R.id.tv_chose_car3);
		ListView mine = myTab(open(main, R.id.ll_package));
		assertEquals("家庭养护套餐", text(row(mine, 0), R.id.tv_package_name));
		assertEquals(CAR, text(row(mine, 0), R.id.tv_package_cars));
	}

	static ActivityController<MyPackageListActivity> myPackages(MainActivityV2 main) {
		meTab(main);
		main.findViewById(R.id.tv_link_package).performClick();
		// The activity is built from the intent the tap started, through a controller the test
		// keeps so it can pause and resume it.
		ActivityController<MyPackageListActivity> mine = Robolectric.buildActivity(MyPackageListActivity.class,
				waitForStarted(main)).setup();
		loaded(mine.get());
		return mine;
	}

	static MyPackageDetailListActivity detail(MyPackageListActivity mine, int position) {
		tap(list(mine, R.id.lv_mypackage_list), position);
		return next(mine);
	}

	static View service(MyPackageDetailListActivity detail, int position) {
		return row(list(detail, R.id.lv_package_product_list), position);
	}

	@Test
	public void aUseBooksAnOrderAndTheUsesLeftGoDownToNone() {
		MainActivityV2 main = logInA();
		buy(main, 0, R.id.tv_chose_car1);
		ActivityController<MyPackageListActivity> mine = myPackages(main);
		// Package 0's quick wash starts with 2 uses left; each pass books one use, so the loop
		// runs for left = 2 and left = 1.
		for (int left = 2; left > 0; left--) {
			MyPackageDetailListActivity detail = detail(mine.get(), 0);
			View quickWash = service(detail, 1);
			assertEquals("快速洗车（现场下单）", text(quickWash, R.id.tv_service_name));
			assertEquals(left + "次", text(quickWash, R.id.tv_surplus_times));
			AddOrderActivity order = open(detail, quickWash.findViewById(R.id.btn_consume));
			// The order screen is told it came from a package use through the "entrance" extra.
			assertEquals("mypackage", order.getIntent().getStringExtra("entrance"));
			chooseCar(order, R.id.tv_chose_car);
			order.findViewById(R.id.btn_add).performClick();
			confirm();
			waitFor("the use booked", order::isFinishing);
			assertEquals("订单添加成功", toast());
			// Pausing and resuming the list makes it reload, so the next detail shows the new
			// counts.
			loaded(mine.pause().resume().get());
		}
		MyPackageDetailListActivity detail = detail(mine.get(), 0);
		View quickWash = service(detail, 1);
		assertEquals("2次", text(quickWash, R.id.tv_used_times));
		assertEquals("0次", text(quickWash, R.id.tv_surplus_times));
		quickWash.findViewById(R.id.btn_consume).performClick();
		assertEquals("该服务次数已消费完", toast());
		// No started activity shows the tap was refused on the device, without opening an order.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** MyPackageDetailListActivity's expiry check: only a time-limited package past its deadline refuses a use. */
	@Test
	public void anExpiredPackageRefusesAUseOneWithoutTimeLimitDoesNot() {
		MainActivityV2 main = logInA();
		buy(main, 2, 0);
		MyPackageListActivity mine = myPackages(main).get();
		pullWhileServerDown(mine.findViewById(R.id.lv_mypackage_list), false);
		// Row 1 is a time-limited package whose deadline has passed, with 8 of its 10 uses left.
		assertEquals("2016-06-10 10:00:00", text(row(list(mine, R.id.lv_mypackage_list), 1), R.id.tv_dead_time));
		MyPackageDetailListActivity expired = detail(mine, 1);
		View wash = service(expired, 0);
		assertEquals("10次", text(wash, R.id.tv_total_times));
		assertEquals("2次", text(wash, R.id.tv_used_times));
		assertEquals("8次", text(wash, R.id.tv_surplus_times));
		wash.findViewById(R.id.btn_consume).performClick();
		assertEquals("您购买的套餐已到期，请联系店主处理", toast());
		assertNull(shadowOf(expired).getNextStartedActivity());

		MyPackageDetailListActivity unlimited = detail(mine, 0);
		// Row 0 is the unlimited package just bought; its use opens the order screen despite
		// having no deadline.
		service(unlimited, 1).findViewById(R.id.btn_consume).performClick();
		assertEquals(AddOrderActivity.class.getName(), started(unlimited));
	}
}
