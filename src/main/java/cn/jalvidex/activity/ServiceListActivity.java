/*
 * Shows a paged, pull-to-refresh list of services for one of three service kinds and opens detail
 * or order screens for them. onCreate wires the views, sets the starting kind from the launching
 * intent and sends the first request. Pulls, tab clicks and getData all share the fields type,
 * pageNo and pullType, and the response handler reads them to decide whether to replace or append
 * rows. parseResponse fills the shared services list that both the adapter and the item click
 * handler index, then uses the page count to decide whether pull-up stays allowed.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.ServiceBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;
import cn.jalvidex.views.ScaleImageView;
import cn.jalvidex.views.ScaleImageView.OnViewClickListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = "ServiceListActivity";

	private Context mContext;

	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private TextView spotServiceTextView;
	private TextView shopServiceTextView;
	private TextView homeServiceTextView;
	private PullToRefreshListView serviceListView;
	private TextView noDataView;

	private ServiceListAdapter serviceListAdapter;

	/**
	 * Page count from the last successful response, at ten rows per page; it is compared with
	 * pageNo to turn pull-up off on the last page.
	 */
	private int totalPage;

	/**
	 * 0 means a pull-down, which replaces the rows; 1 means a pull-up, which appends rows and
	 * rolls pageNo back on failure. It starts at 0 and keeps the value of the last pull.
	 */
	private int pullType;

	/**
	 * One-based page number sent as "page"; it is reset to 1 on pull-down and tab change, and
	 * advanced before a pull-up request.
	 */
	private int pageNo;

	// 默认现场下单服务
	private int type = 3;

	/**
	 * Shared by the adapter and the item click handler; it is cleared on a tab change and on a
	 * pull-down reply, and appended to on a pull-up.
	 */
	private List<ServiceBean> services = new ArrayList<ServiceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_servicelist_layout);

		mContext = this;
		findViews();
		init();
		addListeners();

		showDialog();

		// The loading dialog shown just before this call is dismissed only by the response or
		// error handlers.
		getData();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		spotServiceTextView = (TextView) findViewById(R.id.tv_spotservice);
		shopServiceTextView = (TextView) findViewById(R.id.tv_shopservice);
		homeServiceTextView = (TextView) findViewById(R.id.tv_homeservice);
		serviceListView = (PullToRefreshListView) findViewById(R.id.lv_service_list);
		noDataView = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	public void init() {
		titleTextView.setText("服务");

		// ServiceTypeActivity传入的type：0预约到店、1预约上门、2现场下单，即本页的1、2、3
		type = getIntent().getIntExtra("type", 2) + 1;
		// The array order matches type minus one: index 0 is type 1, index 1 is type 2, index 2 is
		// type 3. With no extra, the default 2 becomes type 3 and the third tab turns blue.
		TextView[] tabs = { shopServiceTextView, homeServiceTextView, spotServiceTextView };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundDrawable(getResources().getDrawable(
					i == type - 1 ? R.drawable.tab_blue_bg_shape : R.drawable.tab_grey_bg_shape));
		}

		serviceListAdapter = new ServiceListAdapter();
		serviceListView.setAdapter(serviceListAdapter);

		pageNo = 1;
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		spotServiceTextView.setOnClickListener(this);
		shopServiceTextView.setOnClickListener(this);
		homeServiceTextView.setOnClickListener(this);
		serviceListView.setOnRefreshListener(onRefresh);
		serviceListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ServiceDetailActivity.class);
				// The pull-to-refresh list puts its loading header at position 0, so a tapped row
				// at position 1 is services index 0.
				intent.putExtra("service", services.get(position - 1));
				startActivity(intent);
			}

		});
	}

	private OnRefreshListener2<ListView> onRefresh = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullType = 0;

			pageNo = 1;

			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullType = 1;

			// For example, while showing page 2 a pull-up asks for page 3; if that request fails,
			// the handlers drop pageNo back to 2 so the next pull retries the same page.
			pageNo++;

			getData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		case R.id.tv_spotservice:
			// Clicking the tab that is already selected does nothing, so the list is not reloaded.
			if (type != 3) {
				type = 3;

				pageNo = 1;

				spotServiceTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_blue_bg_shape));
				shopServiceTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_grey_bg_shape));
				homeServiceTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_grey_bg_shape));

				// Undoes the empty-state view that parseResponse may have shown for the previous
				// kind.
				serviceListView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);

				// The list is cleared before the request so rows of the old kind never show under
				// the new tab.
				services.clear();
				serviceListAdapter.notifyDataSetChanged();
				// 上一标签仍在途中的请求作废，其结果不属于本标签
				RequestManager.cancelPendingRequests("CCHVolley");

				showDialog();

				getData();
			}
			break;
		case R.id.tv_shopservice:
			if (type != 1) {
				type = 1;

				pageNo = 1;

				shopServiceTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_blue_bg_shape));
				spotServiceTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_grey_bg_shape));
				homeServiceTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_grey_bg_shape));

				serviceListView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);

				services.clear();
				serviceListAdapter.notifyDataSetChanged();
				RequestManager.cancelPendingRequests("CCHVolley");

				showDialog();

				getData();
			}
			break;
		case R.id.tv_homeservice:
			if (type != 2) {
				type = 2;

				pageNo = 1;

				homeServiceTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_blue_bg_shape));
				spotServiceTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_grey_bg_shape));
				shopServiceTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_grey_bg_shape));

				serviceListView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);

				services.clear();
				serviceListAdapter.notifyDataSetChanged();
				RequestManager.cancelPendingRequests("CCHVolley");

				showDialog();

				getData();
			}
			break;
		default:
			break;
		}
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// The server's kind codes 1 to 3 match type directly.
		params.put("productType", String.valueOf(type));
		params.put("productId", "0");
		params.put("page", String.valueOf(pageNo));

		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext,
				RequestUrl.GET_SERVICE_URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject resultObject) {
						CheckInfo checkInfo = StringUtil
								.getCheckInfo(resultObject);

						// Only message code "0" counts as success; any other code is shown as a
						// toast carrying the server's message.
						if ("0".equals(checkInfo.getMsgCode())) {
							parseResponse(resultObject);
						} else {
							dismissDialog();
							// refresh complete
							serviceListView.onRefreshComplete();
							// Undoes the pageNo++ from onPullUpToRefresh so the failed page is
							// asked for again; a pull-down resets pageNo to 1 anyway.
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
						serviceListView.onRefreshComplete();
						if (pullType == 1) {
							pageNo--;
						}
						
						showRequestErrorToast(error);
					}
				}, params) {
		};
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	private void parseResponse(JSONObject resultObject) {
		// A pull-down reply replaces the whole list; a pull-up reply is appended below the rows
		// already shown.
		if (pullType == 0) {
			services.clear();
		}

		try {
			JSONArray records = resultObject.optJSONArray("records");

			if (!(records.length() == 0)) {
				int totalCounts;

				ServiceBean serviceBean;

				Gson gson = new Gson();

				for (int i = 0; i < records.length(); i++) {
					serviceBean = gson.fromJson(records.getJSONObject(i)
							.toString(), ServiceBean.class);

					services.add(serviceBean);
				}

				totalCounts = resultObject.optInt("totalCouts");

				// Ten rows per page, rounded up: 25 records give 25 / 10 + 1 = 3 pages, and 20
				// records give 2.
				totalPage = totalCounts % 10 == 0 ? totalCounts / 10
						: totalCounts / 10 + 1;

				dismissDialog();
				serviceListAdapter.notifyDataSetChanged();

				serviceListView.onRefreshComplete();

				// On the last page only pull-down stays enabled; otherwise both directions are
				// allowed so the next page can be pulled up.
				if (pageNo == totalPage) {
					serviceListView.setMode(Mode.PULL_FROM_START);
				} else {
					serviceListView.setMode(Mode.BOTH);
				}
			} else if (services.size() > 0) {
				// 上拉得到空页：已加载的服务留在列表中，结束刷新并关闭上拉
				dismissDialog();
				serviceListView.onRefreshComplete();
				serviceListView.setMode(Mode.PULL_FROM_START);
			} else {
				dismissDialog();
				serviceListView.onRefreshComplete();
				serviceListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				String hint = "";

				switch (type) {
				case 1:
					hint = "暂无预约到店服务";
					break;
				case 2:
					hint = "暂无预约上门服务";
					break;
				case 3:
					hint = "暂无现场下单服务";
					break;
				default:
					break;
				}

				noDataView.setText(hint);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders services by position; getItem and getItemId are not used by the click handlers,
	 * which read services directly.
	 */
	private class ServiceListAdapter extends BaseAdapter {

		public ServiceListAdapter() {

		}

		@Override
		public int getCount() {
			return services.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_servicelist_layout, null);
			}

			final ServiceBean bean = services.get(position);

			TextView serviceNameTextView = ViewHolder.get(convertView, R.id.tv_service_name);
			TextView servicePriceTextView = ViewHolder.get(convertView, R.id.tv_service_price);
			TextView normalPriceTextView = ViewHolder.get(convertView, R.id.tv_normal_price);
			TextView serviceIntroTextView = ViewHolder.get(convertView, R.id.tv_service_intro);
			ScaleImageView buyImageView = ViewHolder.get(convertView, R.id.iv_buy);
			
			serviceNameTextView.setText(bean.getName());
			// For example, a price of 99 shows as "￥99元".
			servicePriceTextView.setText("￥" + bean.getPrice() + "元");
			normalPriceTextView.setText("原价 ￥" + bean.getNormalPrice() + "元");
			// Draws the original price struck through next to the current price.
			normalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			serviceIntroTextView.setText(bean.getIntroduction());
			
			// Set on every bind so that a recycled row orders the bean now at this position, not
			// the one it showed before.
			buyImageView.setOnViewClickListener(new OnViewClickListener() {

				@Override
				public void onViewClick(ScaleImageView v) {
					Intent intent = new Intent(mContext, AddOrderActivity.class);
					intent.putExtra("service", bean);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}
}
