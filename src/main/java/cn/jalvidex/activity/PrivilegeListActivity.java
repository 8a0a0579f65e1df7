/*
 * Loads a paged list of offers from the server and shows four kinds of entries in one
 * pull-to-refresh list: coupons, packages, products and services. onCreate wires up the views,
 * then getData posts the current pageNo. On success the response handler calls parseResponse,
 * which turns each JSON array into beans and appends them to the shared privileges list in a fixed
 * order. The adapter and the item click listener both read privileges by position and branch on
 * each entry's class to pick a layout or a detail screen. pageNo and pullType are shared by the
 * refresh listener, the request callbacks and the parser.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.PackageBean;
import cn.jalvidex.bean.PackageProductBean;
import cn.jalvidex.bean.PackageServiceBean;
import cn.jalvidex.bean.PrivilegeBean;
import cn.jalvidex.bean.ProductBean;
import cn.jalvidex.bean.ServiceBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;
import cn.jalvidex.views.ScaleImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeListActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "PrivilegeListActivity";

	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private PullToRefreshListView recordListView;
	private TextView noDataTextView;

	private RecordListAdapter recordListAdapter;
	/**
	 * Holds the activity itself, so inner classes can build requests, inflate rows and create
	 * intents.
	 */
	private Context mContext;

	/**
	 * Page number sent as the "page" parameter; it starts at 1, is reset to 1 by pull-down and
	 * goes up by one on each pull-up.
	 */
	private int pageNo;
	/**
	 * 0 for the first load and pull-down, which replace the list; 1 for pull-up, which appends. It
	 * keeps its default of 0 until the first pull.
	 */
	private int pullType;

	/**
	 * Holds PrivilegeBean, PackageBean, ProductBean and ServiceBean entries mixed together. List
	 * order is row order, and the adapter and click listener cast by instanceof, so only these
	 * four types may be added.
	 */
	private List<Object> privileges = new ArrayList<Object>();

	/**
	 * Built once in init and reused for every product picture.
	 */
	private DisplayImageOptions optionsPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_record_list_layout);
		mContext = this;
		// findViews must run first, since init and addListeners use the fields it fills.
		findViews();
		init();
		addListeners();
		// The loading dialog shown here is closed by the request callbacks or by parseResponse.
		showDialog();
		getData();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		recordListView = (PullToRefreshListView) findViewById(R.id.lv_record_list);
		noDataTextView = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	public void init() {
		titleTextView.setText("特惠");
		recordListAdapter = new RecordListAdapter();
		recordListView.setAdapter(recordListAdapter);
		pageNo = 1;
		initImageOptions();
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// Only the page number is posted; the server decides what the page holds.
		params.put("page", String.valueOf(pageNo));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext,
				RequestUrl.GET_PRIVILEGENEW_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultObject) {
						dismissDialog();
						CheckInfo checkInfo = StringUtil
								.getCheckInfo(resultObject);
						// A message code of "0" marks success; any other code is shown to the user
						// with the server's message.
						if ("0".equals(checkInfo.getMsgCode())) {
							parseResponse(resultObject);
						} else {
							dismissDialog();
							// refresh complete
							recordListView.onRefreshComplete();
							// A failed pull-up undoes the increment made in onPullUpToRefresh, so
							// the next pull-up asks for the same page again. For example, if
							// loading page 3 fails, pageNo drops back to 2 and the next pull-up
							// requests page 3 again.
							if (pullType == 1) {
								pageNo--;
							}
							showToast(checkInfo.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						// refresh complete
						recordListView.onRefreshComplete();
						// Same rollback as for a server-side failure, so network errors also leave
						// pageNo at the last page that loaded.
						if (pullType == 1) {
							pageNo--;
						}
						showRequestErrorToast(error);
					}
				}, params) {

		};
		// The request runs asynchronously; both callbacks come back later and act on the list
		// view.
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	private void parseResponse(JSONObject resultObject) {
		// Pull-down and the first load replace the list; pull-up keeps the current rows and
		// appends the new page.
		if (pullType == 0) {
			privileges.clear();
		}

		try {
			// A zero or missing count (optInt gives 0) switches to the empty-state text instead of
			// parsing the arrays.
			int totalCounts = resultObject.optInt("totalCouts");
			if (totalCounts != 0) {

				JSONArray privilegeData = resultObject
						.optJSONArray("privilegeList");
				JSONArray dinnerData = resultObject.optJSONArray("dinnerList");
				JSONArray salePartsData = resultObject
						.optJSONArray("salePartsList");
				JSONArray serviceData = resultObject.optJSONArray("serviceList");

				Gson gson = new Gson();

				// Arrays are appended in a fixed order (coupons, then packages, then products,
				// then services), which sets the row order on screen.
				for (int i = 0; i < privilegeData.length(); i++) {
					PrivilegeBean privilegeBean = gson.fromJson(privilegeData
							.getJSONObject(i).toString(), PrivilegeBean.class);
					privileges.add(privilegeBean);
				}
				for (int i = 0; i < dinnerData.length(); i++) {
					// Packages are filled field by field; numeric fields missing from the JSON
					// become 0 through optInt.
					JSONObject packageObject = dinnerData.getJSONObject(i);
					PackageBean packageBean = new PackageBean();
					packageBean.setDinnerId(packageObject.optInt("dinnerId"));
					packageBean.setName(packageObject.optString("name"));
					packageBean.setPrice(packageObject.optDouble("price"));
					packageBean.setLevel(packageObject.optInt("level"));
					packageBean.setType(packageObject.optInt("type"));
					packageBean.setLimitCarNumber(packageObject
							.optInt("limitCarNumber"));
					packageBean.setIsLimitDuration(packageObject
							.optInt("isLimitDuration"));
					packageBean.setDuration(packageObject.optInt("duration"));

					List<PackageServiceBean> services = new ArrayList<PackageServiceBean>();
					// Each entry under "products" becomes a PackageServiceBean, and each
					// "saleParts" entry below becomes a PackageProductBean.
					JSONArray servicesData = packageObject
							.optJSONArray("products");
					for (int j = 0; j < servicesData.length(); j++) {
						JSONObject serviceObject = servicesData
								.getJSONObject(j);
						PackageServiceBean packageServiceBean = gson.fromJson(
								serviceObject.toString(),
								PackageServiceBean.class);
						services.add(packageServiceBean);
					}
					packageBean.setServices(services);

					List<PackageProductBean> products = new ArrayList<PackageProductBean>();
					JSONArray productsData = packageObject.optJSONArray("saleParts");
					for (int j = 0; j < productsData.length(); j++) {
						products.add(gson.fromJson(productsData.getJSONObject(j).toString(),
								PackageProductBean.class));
					}
					packageBean.setProducts(products);
					privileges.add(packageBean);
				}
				for (int i = 0; i < salePartsData.length(); i++) {
					ProductBean productBean = gson.fromJson(salePartsData
							.getJSONObject(i).toString(), ProductBean.class);
					privileges.add(productBean);
				}
				for (int i = 0; i < serviceData.length(); i++) {
					ServiceBean serviceBean = gson.fromJson(serviceData
							.getJSONObject(i).toString(), ServiceBean.class);
					privileges.add(serviceBean);
				}

				dismissDialog();
				recordListAdapter.notifyDataSetChanged();
				recordListView.onRefreshComplete();
				// After a load only pull-down stays enabled, so the list offers no pull-up once
				// data is shown.
				recordListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				dismissDialog();
				// The list is hidden and the no-data text is shown in its place.
				recordListView.setVisibility(View.GONE);
				noDataTextView.setVisibility(View.VISIBLE);
				noDataTextView.setText("暂无特惠信息");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initImageOptions() {
		// Pictures are cached in memory and on disk, stretched to the view size and decoded as
		// RGB_565, which uses two bytes per pixel and no alpha. resetViewBeforeLoading clears a
		// recycled row's old picture while the new one loads.
		optionsPic = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		recordListView.setOnRefreshListener(onRefresh);
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes position 0
				Object objectBean = privileges.get(position - 1);
				// This instanceof chain matches the one in the adapter; anything that is not a
				// coupon, package or product is treated as a service.
				if (objectBean instanceof PrivilegeBean) {
					// 优惠券
					PrivilegeBean privilegeBean = ((PrivilegeBean) objectBean);
					Intent intent = new Intent(mContext,
							PrivilegeDetailActivity.class);
					intent.putExtra("privilege", privilegeBean);
					startActivity(intent);
				} else if (objectBean instanceof PackageBean) {
					// 套餐
					PackageBean packageBean = (PackageBean) objectBean;
					Intent intent = new Intent(mContext,
							PackageDetailListActivity.class);
					intent.putExtra("package", packageBean);
					startActivity(intent);
				} else if (objectBean instanceof ProductBean) {
					// 汽车用品
					ProductBean productBean = (ProductBean) objectBean;
					Intent intent = new Intent(mContext,
							ProductDetailActivity.class);
					intent.putExtra("product", productBean);
					startActivity(intent);
				} else {
					// 普通服务
					ServiceBean serviceBean = (ServiceBean) objectBean;
					Intent intent = new Intent(mContext,
							ServiceDetailActivity.class);
					intent.putExtra("service", serviceBean);
					startActivity(intent);
				}
			}
		});
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down restarts from page 1 and, through pullType 0, clears the list when the
			// answer arrives.
			pullType = 0;
			pageNo = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up asks for the next page; pullType 1 makes parseResponse append and lets the
			// failure handlers roll pageNo back.
			pullType = 1;
			pageNo += 1;
			getData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	private class RecordListAdapter extends BaseAdapter {

		public RecordListAdapter() {

		}

		@Override
		public int getCount() {
			// The row count equals the merged list size. Positions here start at 0, unlike the
			// click listener's positions, which count the header.
			return privileges.size();
		}

		@Override
		public Object getItem(int position) {
			// Not used by this code; the click listener reads privileges directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// one view type per bean class, so recycled rows keep a matching layout
		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values returned by getItemViewType, 0 to 3.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// The class order here must match getView, so that each view type always maps to the
			// same layout.
			Object privilegeBean = privileges.get(position);
			if (privilegeBean instanceof PrivilegeBean) {
				return 0;
			} else if (privilegeBean instanceof PackageBean) {
				return 1;
			} else if (privilegeBean instanceof ProductBean) {
				return 2;
			}
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object privilegeBean = privileges.get(position);
			// A new row is inflated only when none is recycled. Recycled rows come from the same
			// view type, so their layout already fits the bean class.
			if (convertView == null) {
				if (privilegeBean instanceof PrivilegeBean) {
					convertView = View.inflate(mContext,
							R.layout.item_tehuilist_layout, null);
				} else if (privilegeBean instanceof PackageBean) {
					convertView = View.inflate(mContext,
							R.layout.item_packagelist_layout, null);
				} else if (privilegeBean instanceof ProductBean) {
					convertView = View.inflate(mContext,
							R.layout.item_productlist_layout, null);
				} else {
					convertView = View.inflate(mContext,
							R.layout.item_servicelist_layout, null);
				}
			}

			if (privilegeBean instanceof PrivilegeBean) {
				// 优惠券
				TextView titleView = ViewHolder.get(convertView,
						R.id.tv_tehui_title);

				titleView.setText(((PrivilegeBean) privilegeBean).getTitle());
			} else if (privilegeBean instanceof PackageBean) {
				// 套餐
				final PackageBean packageBean = ((PackageBean) privilegeBean);

				TextView packageNameTextView = ViewHolder.get(convertView,
						R.id.tv_package_name);
				TextView carUseInfoTextView = ViewHolder.get(convertView,
						R.id.tv_caruse_info);
				TextView packagePriceTextView = ViewHolder.get(convertView,
						R.id.tv_package_price);

				RelativeLayout layout = ViewHolder.get(convertView,
						R.id.rl_duration);
				TextView durationTextView = ViewHolder.get(convertView,
						R.id.tv_duration);

				ScaleImageView buyImageView = ViewHolder.get(convertView,
						R.id.iv_buy);

				packageNameTextView.setText(packageBean.getName());
				// Type 1 means the package is limited to a number of cars, shown in brackets; any
				// other type is shown as unlimited.
				if (packageBean.getType() == 1) {
					carUseInfoTextView.setText("(限" + packageBean.getLimitCarNumber()
							+ "车可用)");
				} else {
					carUseInfoTextView.setText("(不限车辆)");
				}
				packagePriceTextView.setText("￥：" + packageBean.getPrice()
						+ "元");

				// With isLimitDuration 1 the duration is shown in months, so a duration of 6 shows
				// "6个月"; otherwise an unlimited-period text is shown.
				if (packageBean.getIsLimitDuration() == 1) {
					durationTextView.setText(packageBean.getDuration() + "个月");
				} else {
					durationTextView.setText("不限期限");
				}

				// The listener is set on every bind because rows are recycled; setting it again
				// points the buy button at the package now shown.
				buyImageView.setOnViewClickListener(new ScaleImageView.OnViewClickListener() {

					@Override
					public void onViewClick(ScaleImageView v) {
						Intent intent = new Intent(mContext,
								PackagePurchaseActivity.class);
						intent.putExtra("package", packageBean);
						startActivity(intent);
					}
				});
			} else if (privilegeBean instanceof ProductBean) {
				final ProductBean productBean = ((ProductBean) privilegeBean);
				// 汽车用品
				ImageView productImageView = ViewHolder.get(convertView,
						R.id.iv_product);
				TextView productNameTextView = ViewHolder.get(convertView,
						R.id.tv_product_name);
				TextView priceTextView = ViewHolder.get(convertView,
						R.id.tv_price);
				TextView fixPriceView = ViewHolder.get(convertView,
						R.id.tv_fix_price);

				ScaleImageView buyImageView = ViewHolder.get(convertView,
						R.id.iv_buy);

				// The picture URL is the platform picture host followed by the bean's picture
				// path.
				ImageLoader.getInstance().displayImage(
						RequestUrl.PLATFORM_PIC_HOST + productBean.getPicture(),
						productImageView, optionsPic);

				productNameTextView.setText(productBean.getName());
				priceTextView.setText("￥：" + productBean.getPrice() + "元");
				// The flag is OR-ed into the existing paint flags, so binding a recycled row again
				// leaves the strike-through unchanged.
				priceTextView.setPaintFlags(priceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				fixPriceView.setText("￥：" + productBean.getFixPrice() + "元");

				buyImageView.setOnViewClickListener(new ScaleImageView.OnViewClickListener() {

					@Override
					public void onViewClick(ScaleImageView v) {
						Intent intent = new Intent(mContext,
								ProductPurchaseActivity.class);
						intent.putExtra("product", productBean);
						startActivity(intent);
					}
				});
			} else {
				// 普通服务
				final ServiceBean serviceBean = ((ServiceBean) privilegeBean);
				TextView serviceNameTextView = ViewHolder.get(convertView,
						R.id.tv_service_name);
				TextView servicePriceTextView = ViewHolder.get(convertView,
						R.id.tv_service_price);
				TextView normalPriceTextView = ViewHolder.get(convertView,
						R.id.tv_normal_price);
				TextView serviceIntroTextView = ViewHolder.get(convertView,
						R.id.tv_service_intro);
				ScaleImageView buyImageView = ViewHolder.get(convertView,
						R.id.iv_buy);

				serviceNameTextView.setText(serviceBean.getName());
				// The price is shown plain and the normal price below it is struck through.
				servicePriceTextView.setText("￥" + serviceBean.getPrice() + "元");
				normalPriceTextView.setText("原价 ￥" + serviceBean.getNormalPrice()
						+ "元");
				normalPriceTextView.setPaintFlags(
						normalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				serviceIntroTextView.setText(serviceBean.getIntroduction());
				// As for packages and products, the buy listener is replaced on every bind; for a
				// service it opens AddOrderActivity.
				buyImageView.setOnViewClickListener(new ScaleImageView.OnViewClickListener() {

					@Override
					public void onViewClick(ScaleImageView v) {
						Intent intent = new Intent(mContext,
								AddOrderActivity.class);
						intent.putExtra("service", serviceBean);
						startActivity(intent);
					}
				});
			}

			return convertView;
		}

	}
}
