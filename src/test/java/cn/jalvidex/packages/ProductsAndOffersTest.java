/*
 * Covers product pages and the offers list. A product is found through its category and the list
 * is paged; buying it lowers the stock and adds a product record. A product without stock is
 * refused. Each offer kind opens its own detail and purchase screen. A shop without packages or
 * offers shows its no-data texts. Detail pages are compared as the HTML their WebView was given.
 * noData gives null while the no-data view is hidden, so a screen that shows rows fails the
 * assertion with null.
 */
package cn.jalvidex.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jalvidex.R;
import cn.jalvidex.activity.AddOrderActivity;
import cn.jalvidex.activity.MainActivityV2;
import cn.jalvidex.activity.PackageDetailListActivity;
import cn.jalvidex.activity.PackagePurchaseActivity;
import cn.jalvidex.activity.PrivilegeDetailActivity;
import cn.jalvidex.activity.PrivilegeListActivity;
import cn.jalvidex.activity.ProductCategoryActivity;
import cn.jalvidex.activity.ProductDetailActivity;
import cn.jalvidex.activity.ProductListActivity;
import cn.jalvidex.activity.ProductPurchaseActivity;
import cn.jalvidex.activity.RegularChainActivity;
import cn.jalvidex.activity.ServiceDetailActivity;
import cn.jalvidex.request.RequestUrl;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Products and offers; the no-data texts of a shop with neither packages nor offers. */
public class ProductsAndOffersTest extends ShopTestCase {

	/** The HTML a web view of the screen was given. */
	static String page(Activity screen, int id) {
		// The shadow keeps the data of the last loadDataWithBaseURL call on this view.
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	static ProductListActivity products(MainActivityV2 main) {
		ProductCategoryActivity categories = open(main, R.id.ll_product);
		ListView list = list(categories, R.id.lv_cagegory_list);
		// The category screen must list exactly two categories, and row 0 is the one opened.
		assertEquals(2, list.getCount());
		assertEquals("汽车美容用品", text(row(list, 0), R.id.tv_cagegory));
		tap(list, 0);
		return next(categories);
	}

	@Test
	public void aProductIsFoundInPagesAndBoughtItsStockGoesDown() {
		MainActivityV2 main = logInA();
		ProductListActivity products = products(main);
		PullToRefreshListView pages = products.findViewById(R.id.lv_product_list);
		assertEquals(10, rowCount(pages));
		pullWhileServerDown(pages, true);
		pull(pages, true);
		// Page 2 holds only 2 products, so the list grows from 10 to 12 rows.
		waitFor("page 2", () -> rowCount(pages) == 12);
		// After the short second page, only a pull from the start remains possible.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pages.getMode());
		View washLiquid = row(pages.getRefreshableView(), 0);
		assertEquals("洗车液", text(washLiquid, R.id.tv_product_name));
		assertEquals("￥：15元", text(washLiquid, R.id.tv_fix_price));
		// The row's picture is requested from the platform picture host followed by the product's
		// own path.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) washLiquid.findViewById(R.id.iv_product))
				.startsWith(RequestUrl.PLATFORM_PIC_HOST + "product/p1.png"));

		tap(pages.getRefreshableView(), 0);
		ProductDetailActivity detail = next(products);
		assertEquals("<p>洗车液，正品保证。</p>", page(detail, R.id.wv_product));
		ProductPurchaseActivity purchase = open(detail, R.id.btn_right_operate);
		assertEquals("50件", text(purchase, R.id.tv_product_quantity));
		purchase.findViewById(R.id.btn_buy).performClick();
		confirm();
		waitForToast("商品购买请求已提交");

		// Pulling down reloads page 1, dropping page 2's rows, so the count goes back to 10.
		pull(pages, false);
		waitFor("page 1 again", () -> rowCount(pages) == 10);
		purchase = open(products, row(pages.getRefreshableView(), 0).findViewById(R.id.iv_buy));
		// The stock fell from 50 to 49 after one purchase.
		assertEquals("49件", text(purchase, R.id.tv_product_quantity));
		meTab(main);
		View record = row(list(open(main, R.id.tv_product_consume_record), R.id.lv_record_list), 0);
		assertEquals("洗车液", text(record, R.id.tv_dinner_name));
		assertEquals("￥15元", text(record, R.id.tv_pay_money));
	}

	@Test
	public void aProductOutOfStockIsRefused() {
		ProductListActivity products = products(logInA());
		View wax = row(list(products, R.id.lv_product_list), 1);
		ProductPurchaseActivity purchase = open(products, wax.findViewById(R.id.iv_buy));
		assertEquals("0件", text(purchase, R.id.tv_product_quantity));
		// With 0 in stock, buy is refused by a toast before any confirmation alert opens.
		purchase.findViewById(R.id.btn_buy).performClick();
		assertEquals("该商品已无库存", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The no-data text, when the screen shows it. */
	static String noData(Activity screen) {
		return screen.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE ? text(screen, R.id.tv_nodata) : null;
	}

	@Test
	public void offersListInOrderAndOpenTheirDetailsAndPurchases() {
		PrivilegeListActivity offers = open(logInA(), R.id.ll_tehui);
		pullWhileServerDown(offers.findViewById(R.id.lv_record_list), false);
		ListView list = list(offers, R.id.lv_record_list);
		// The eight offers mix kinds: rows 0, 3, 4 and 6 are a coupon, a package, a product and a
		// service, each with its own row layout ids.
		assertEquals(8, rowCount((PullToRefreshListView) offers.findViewById(R.id.lv_record_list)));
		assertEquals("新会员洗车立减10元", text(row(list, 0), R.id.tv_tehui_title));
		assertEquals("保养畅享套餐", text(row(list, 3), R.id.tv_package_name));
		assertEquals("洗车液", text(row(list, 4), R.id.tv_product_name));
		assertEquals("精致洗车", text(row(list, 6), R.id.tv_service_name));

		// Tapping each kind's row opens a different screen: a coupon's detail page, a package's
		// detail list, and a product's or service's detail.
		tap(list, 0);
		PrivilegeDetailActivity coupon = next(offers);
		assertEquals("特惠详情", text(coupon, R.id.tv_top_title));
		assertEquals("<p>新会员首次到店洗车立减<b>10元</b>。</p>", page(coupon, R.id.wv_privilege));
		tap(list, 3);
		PackageDetailListActivity dinner = next(offers);
		assertEquals("车载香水", text(row(list(dinner, R.id.lv_package_saleparts_list), 0), R.id.tv_service_name));
		tap(list, 4);
		assertEquals(ProductDetailActivity.class.getName(), started(offers));
		tap(list, 6);
		assertEquals(ServiceDetailActivity.class.getName(), started(offers));

		// The buy buttons route by kind as well: package purchase, product purchase, and an order
		// screen for a service.
		row(list, 3).findViewById(R.id.iv_buy).performClick();
		assertEquals(PackagePurchaseActivity.class.getName(), started(offers));
		row(list, 4).findViewById(R.id.iv_buy).performClick();
		assertEquals(ProductPurchaseActivity.class.getName(), started(offers));
		row(list, 6).findViewById(R.id.iv_buy).performClick();
		assertEquals(AddOrderActivity.class.getName(), started(offers));
	}

	@Test
	public void aShopWithoutPackagesOrOffersSaysSo() {
		MainActivityV2 main = logInA();
		RegularChainActivity chain = open(main, R.id.tv_regular_chain);
		// Row 2 of the chain list is a shop with neither packages nor offers.
		tap(list(chain, R.id.lv_regular_chain_list), 2);
		main = next(chain);
		assertTrue(text(main, R.id.tv_shopname).endsWith("通州店"));
		assertEquals("暂无套餐数据", noData(open(main, R.id.ll_package)));
		assertEquals("暂无特惠信息", noData(open(main, R.id.ll_tehui)));
	}
}
