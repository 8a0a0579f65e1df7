/*
 * Walks the service pages as a user would: from the home screen through ServiceTypeActivity into
 * ServiceListActivity, on to a service's detail page, and from either into AddOrderActivity.
 * marks() reads which of the three kind tabs is highlighted as a three-character string, and
 * assertBooks() checks the Intent an activity started for a booking. Rows are read through the
 * shared row() helper, which skips the list's header row.
 */
package cn.jalvidex.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;

import cn.jalvidex.R;
import cn.jalvidex.activity.AddOrderActivity;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.ServiceDetailActivity;
import cn.jalvidex.activity.ServiceListActivity;
import cn.jalvidex.activity.ServiceTypeActivity;
import cn.jalvidex.bean.ServiceBean;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** ServiceTypeActivity, ServiceListActivity (kinds, tabs, pages, no-data hints), ServiceDetailActivity. */
public class ServiceListTest extends ServiceTestCase {

	/** The tabs shop, home, spot: "X" marked (blue), "-" not. */
	private static String marks(Activity list) {
		String marks = "";
		for (int id : new int[] { R.id.tv_shopservice, R.id.tv_homeservice, R.id.tv_spotservice }) {
			GradientDrawable tab = (GradientDrawable) list.findViewById(id).getBackground();
			// The tab's fill color is compared with one fixed value; any other color counts as not
			// marked.
			marks += tab.getColor().getDefaultColor() == 0xFF5FC3FE ? "X" : "-";
		}
		return marks;
	}

	private static void assertBooks(Activity activity, String service) {
		// getNextStartedActivity takes the Intent off Robolectric's queue, so two calls in a row
		// check two different starts.
		Intent booking = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddOrderActivity.class.getName(), booking.getComponent().getClassName());
		// The booked service travels as a serialized ServiceBean under "service"; only its name is
		// compared.
		assertEquals(service, ((ServiceBean) booking.getSerializableExtra("service")).getName());
	}

	@Test
	public void homeEntryListsTheChosenKindUnderItsTab() {
		MainActivityV2 main = logInA();
		main.findViewById(R.id.ll_service).performClick();
		ServiceTypeActivity types = follow(waitForStarted(main));
		types.findViewById(R.id.tv_homeservice).performClick();
		ServiceListActivity list = follow(waitForStarted(types));
		PullToRefreshListView rows = services(list);
		waitFor("the home services", () -> rowCount(rows) == 1);
		assertEquals("上门洗车", text(row(rows, 0), R.id.tv_service_name));
		assertEquals("-X-", marks(list));

		// Position 1 of the ListView is adapter row 0, because the pull-to-refresh list puts a
		// header row first.
		rows.getRefreshableView().performItemClick(row(rows, 0), 1, 0);
		ServiceDetailActivity detail = follow(shadowOf(list).getNextStartedActivity());
		WebView page = (WebView) detail.findViewById(R.id.wv_service);
		// The detail page loads the service's HTML with loadDataWithBaseURL; only its opening text
		// is checked.
		assertEquals(true, shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<p>上门洗车流程"));
		detail.findViewById(R.id.btn_right_operate).performClick();
		assertBooks(detail, "上门洗车");
		row(rows, 0).findViewById(R.id.iv_buy).performClick();
		// The buy image on the row starts the same booking as the detail page's button.
		assertBooks(list, "上门洗车");
	}

	@Test
	public void spotServicesPageOnPullUpAndReloadOnPullDown() {
		logInA();
		ServiceListActivity list = openList(2);
		PullToRefreshListView rows = services(list);
		assertEquals("--X", marks(list));
		// The first page holds 10 rows and both pull directions are enabled.
		assertEquals(10, rowCount(rows));
		assertEquals(Mode.BOTH, rows.getMode());
		pullWhileServerDown(rows, false);
		pullWhileServerDown(rows, true);
		pull(rows, true);
		// Pulling up appends the second page: 12 rows in all, so that page had 2, fewer than a
		// full page, after which only pull-down is left.
		waitFor("the second page", () -> rowCount(rows) == 12);
		assertEquals(Mode.PULL_FROM_START, rows.getMode());
		pull(rows, false);
		// Pulling down reloads from page one, so the 12 rows become the first 10 again.
		waitFor("the first page again", () -> rowCount(rows) == 10);
		assertEquals("快速洗车", text(row(rows, 0), R.id.tv_service_name));
	}

	@Test
	public void aKindWithoutServicesShowsItsHintUntilAnotherTab() {
		logInBAt(1);
		ServiceListActivity list = openList(1);
		View hint = list.findViewById(R.id.tv_nodata);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("暂无预约上门服务", text(list, R.id.tv_nodata));
		// With no services the list itself is hidden, not just empty.
		assertEquals(View.GONE, services(list).getVisibility());

		list.findViewById(R.id.tv_shopservice).performClick();
		waitFor("the shop services", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("X--", marks(list));
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(View.VISIBLE, services(list).getVisibility());
		// Switching to the shop tab reloads the list for that kind and hides the hint again.
		assertEquals(1, rowCount(services(list)));
	}
}
