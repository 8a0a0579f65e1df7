/*
 * Drives the me tab's four record screens against the test server. Member A first books a spot
 * wash and buys a product eleven times, and member B has no records at all. The record entries are
 * package purchases, package uses, service consumption and product consumption. Every check goes
 * through records, which clicks an entry, follows the started intent and waits until either rows
 * or the no-data text show. topRow and oldestRow then assert the page size before reading a row.
 * pullWithStaleSession swaps ClientData.token for a bad one and puts the saved value back once the
 * server's message has shown.
 */
package cn.jalvidex.orders;

import static cn.jalvidex.orders.OrdersTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.R;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.ProductListActivity;
import cn.jalvidex.activity.ProductPurchaseActivity;
import cn.jalvidex.activity.ShopsActivity;
import cn.jalvidex.utils.ClientData;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The me tab's four record lists. */
public class RecordsTest extends AppTestCase {

	/** Opens the me tab's record entry and waits for its first reply. */
	private static Activity records(MainActivityV2 main, int entry) {
		main.findViewById(entry).performClick();
		Activity screen = follow(shadowOf(main).getNextStartedActivity());
		PullToRefreshListView list = screen.findViewById(R.id.lv_record_list);
		View noData = screen.findViewById(R.id.tv_nodata);
		// Waiting for either condition lets one helper serve both members; waiting for rows alone
		// would never end for member B, whose lists stay empty.
		waitFor("records", () -> rowCount(list) > 0 || noData.getVisibility() == View.VISIBLE);
		return screen;
	}

	private static View topRow(Activity screen, int rows) {
		PullToRefreshListView list = screen.findViewById(R.id.lv_record_list);
		// Asserting the count first makes a wrong page size fail here, instead of reading row 0
		// from an unexpected list.
		assertEquals(rows, rowCount(list));
		return row(list, 0);
	}

	/** Pulls the list up for its second page, first while the server is down, and returns its oldest row. */
	private static View oldestRow(Activity screen, int rows) {
		PullToRefreshListView list = screen.findViewById(R.id.lv_record_list);
		// A page holds 10 rows, so with 11 records the second page adds exactly one, and row rows
		// - 1 (10) is the oldest.
		assertEquals(10, rowCount(list));
		// The first pull up fails with the server down, so the real pull below checks that the
		// list can still load its second page after a failed one.
		pullWhileServerDown(list, true);
		pull(list, true);
		waitFor("the second page", () -> rowCount(list) == rows);
		return row(list, rows - 1);
	}

	/** Pulls the list down with a stale session: the server's message shows and the list leaves its refreshing state. */
	private static void pullWithStaleSession(PullToRefreshListView list) {
		String token = ClientData.token;
		ClientData.token = "stale";
		pull(list, false);
		waitForToast("登录已失效，请重新登录");
		// The saved token goes back only after the toast, so the following requests of the same
		// test carry a live session again.
		ClientData.token = token;
		// An error reply must end the pull as well, or the list would stay in its refreshing state
		// and refuse the next pull.
		assertFalse("the list is still refreshing", list.isRefreshing());
	}

	private static String noData(MainActivityV2 main, int entry) {
		TextView noData = records(main, entry).findViewById(R.id.tv_nodata);
		// Asserting visibility first means a screen that shows rows fails here rather than
		// returning hidden text.
		assertEquals(View.VISIBLE, noData.getVisibility());
		return noData.getText().toString();
	}

	private static MainActivityV2 openSelf(MainActivityV2 main) {
		main.findViewById(R.id.ll_menu_self).performClick();
		// Idling the main looper runs the tab switch's posted work, so the record entries can be
		// found and clicked afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void meTabListsMemberARecordsWithTheirStatusLabelsAndPages() {
		MainActivityV2 main = openSelf(logInA());
		OrdersTest.bookSpotWash(10);
		ProductListActivity products = launch(ProductListActivity.class, new Intent().putExtra("cid", 1));
		PullToRefreshListView list = products.findViewById(R.id.lv_product_list);
		waitFor("products", () -> rowCount(list) > 0);
		// Eleven purchases are one more than a page of 10, which gives the product record list the
		// second page that oldestRow reads.
		for (int i = 0; i < 11; i++) {
			row(list, 0).findViewById(R.id.iv_buy).performClick();
			ProductPurchaseActivity purchase = follow(shadowOf(products).getNextStartedActivity());
			waitFor("a post token", () -> !ShadowDialog.getLatestDialog().isShowing());
			purchase.findViewById(R.id.btn_buy).performClick();
			// Buying asks for confirmation in an alert; its positive button sends the purchase,
			// and the screen finishes once the reply is in.
			latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor("the purchase", purchase::isFinishing);
		}

		Activity buys = records(main, R.id.tv_package_buy_record);
		// Each list first survives a refresh with the server down, and only then are its rows
		// read.
		pullWhileServerDown(buys.findViewById(R.id.lv_record_list), false);
		View row = topRow(buys, 1);
		assertEquals("洗车年卡", text(row, R.id.tv_dinner_name));
		assertEquals("￥199元", text(row, R.id.tv_pay_money));
		assertEquals("2015-06-10 10:00:00", text(row, R.id.tv_create_time));
		assertEquals("已提交", text(row, R.id.tv_status));
		Activity uses = records(main, R.id.tv_package_consume_record);
		pullWhileServerDown(uses.findViewById(R.id.lv_record_list), false);
		pullWithStaleSession(uses.findViewById(R.id.lv_record_list));
		// The stale-session pull must leave the two package-use rows as they were.
		row = topRow(uses, 2);
		assertEquals("精致洗车", text(row, R.id.tv_service_name));
		assertEquals("京A12345", text(row, R.id.tv_carcard));
		assertEquals("2015-07-20 10:00:00", text(row, R.id.tv_create_time));
		assertEquals("已完成", text(row, R.id.tv_status));
		// The service list also holds 11 rows, so its oldest row is on the second page too.
		row = oldestRow(records(main, R.id.tv_service_consume_record), 11);
		assertEquals("快速洗车", text(row, R.id.tv_dinner_name));
		assertEquals("￥20元", text(row, R.id.tv_pay_money));
		assertEquals("已完成", text(row, R.id.tv_status));
		row = oldestRow(records(main, R.id.tv_product_consume_record), 11);
		assertEquals("洗车液", text(row, R.id.tv_dinner_name));
		assertEquals("￥15元", text(row, R.id.tv_pay_money));
		assertEquals("已订购", text(row, R.id.tv_status));
	}

	@Test
	public void aMemberWithoutRecordsSeesEachListsNoDataText() {
		ShopsActivity shops = logInB();
		ListView list = shops.findViewById(R.id.lv_regular_chain_list);
		// The shop list loads asynchronously; member B only reaches the main screen after choosing
		// the second of its two shops.
		waitFor("shops", () -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 0);
		MainActivityV2 main = openSelf(follow(waitForStarted(shops)));
		assertEquals("您尚未购买过套餐", noData(main, R.id.tv_package_buy_record));
		assertEquals("暂无套餐消费记录", noData(main, R.id.tv_package_consume_record));
		assertEquals("暂无服务消费记录", noData(main, R.id.tv_service_consume_record));
		assertEquals("暂无商品消费记录", noData(main, R.id.tv_product_consume_record));
	}
}
