/*
 * Steps shared by the package and product tests, built on AppTestCase's waitFor, follow and
 * waitForStarted. A screen is reached by open, which taps a view and calls next. next follows the
 * started intent, and loaded waits for the newest dialog to close, so every returned screen
 * already has its first replies. Rows come from calling the adapter directly, with the position
 * shifted past the header views. A list therefore needs no layout to be read or tapped.
 */
package cn.jalvidex.packages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.R;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.PackageListActivity;
import cn.jalvidex.activity.PackagePurchaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps a member takes on the shop's screens: open, tap rows, pick a car, confirm, buy. */
abstract class ShopTestCase extends AppTestCase {

	static final String CAR = "京A12345";

	/** Waits until the screen's loading dialog is gone (its replies are in). */
	static <T extends Activity> T loaded(T activity) {
		// The latest dialog is captured once, before waiting; with no dialog, or one that has
		// already closed, the wait passes at once.
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(activity.getClass().getSimpleName() + " loaded", () -> dialog == null || !dialog.isShowing());
		return activity;
	}

	/** Starts and loads the screen that `from` opened last. */
	static <T extends Activity> T next(Activity from) {
		return loaded(follow(waitForStarted(from)));
	}

	static <T extends Activity> T open(Activity from, View tap) {
		tap.performClick();
		return next(from);
	}

	static <T extends Activity> T open(Activity from, int id) {
		return open(from, from.findViewById(id));
	}

	static String started(Activity from) {
		return waitForStarted(from).getComponent().getClassName();
	}

	static ListView list(Activity activity, int id) {
		View list = activity.findViewById(id);
		// A PullToRefreshListView wraps its ListView, and the inner ListView holds the adapter and
		// the header views.
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
	}

	/** The row the adapter shows at this position of the screen's own rows. */
	static View row(ListView list, int position) {
		// Passing null as convertView makes the adapter inflate a fresh row. With one header, own
		// row 0 is adapter position 1.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	static void tap(ListView list, int position) {
		// performItemClick takes the same header-shifted position as row, so listeners see the
		// position they would on a real tap.
		list.performItemClick(row(list, position), position + list.getHeaderViewsCount(), 0);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void confirm() {
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static void meTab(MainActivityV2 main) {
		main.findViewById(R.id.ll_menu_self).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a car chooser of the screen, picks member A's car in the garage it opens and hands it back. */
	static void chooseCar(Activity screen, int id) {
		// The garage's car list is lv_car_list; pick taps the chooser and returns the chosen row
		// to the screen.
		pick(screen, id, R.id.lv_car_list);
	}

	/** The purchase screen of the package at this row of the home tab's packages. */
	static PackagePurchaseActivity purchase(MainActivityV2 main, int position) {
		PackageListActivity packages = open(main, R.id.ll_package);
		return open(packages, row(list(packages, R.id.lv_package_list), position).findViewById(R.id.iv_buy));
	}

	/** Buys the package at this row, picking member A's car in the chooser given (0: none). */
	static void buy(MainActivityV2 main, int position, int chooser) {
		PackagePurchaseActivity purchase = purchase(main, position);
		// Packages without a car limit are bought with chooser 0, so no garage opens.
		if (chooser != 0) {
			chooseCar(purchase, chooser);
		}
		purchase.findViewById(R.id.btn_buy).performClick();
		confirm();
		// The purchase screen finishes only once the server accepts, so this waits out the reply.
		waitFor("package bought", purchase::isFinishing);
	}
}
