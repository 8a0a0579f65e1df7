/*
 * Lists the user's orders under three status tabs and pages through them with pull-to-refresh.
 * getData posts the selected status and page number. parseResponse replaces or extends the shared
 * orders list, which the inner adapter renders, and works out the page count that decides whether
 * pull-up loading stays on. The refresh listener writes pullType and pageNo before each request,
 * and the callbacks read them to roll back or reset state. Tapping a row opens OrderDetailActivity
 * with that order, and a successful cancel there makes onResume reload page 1.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.OrderBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表页面
 *
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "OrderListActivity";
	private Context mContext;

	private TextView titleTextView;
	private LinearLayout backLinearLayout;

	/**
	 * 未完成订单
	 */
	private TextView notCompleTextView;
	/**
	 * 已完成订单
	 */
	private TextView haveCompleTextView;
	/**
	 * 已取消订单
	 */
	private TextView haveCancelTextView;
	/**
	 * 列表
	 */
	private PullToRefreshListView orderListView;
	private OrderListAdapter orderListAdapter;
	/**
	 * 无订单页面
	 */
	private TextView noDataTextView;

	/**
	 * Page count from the last non-empty response. It is used only to compare with pageNo when
	 * choosing the refresh mode.
	 */
	private int totalPage;
	/**
	 * 1-based page sent with the next request. Pull-up raises it before the request, and a failed
	 * pull-up lowers it again.
	 */
	private int pageNo;
	/**
	 * 0 for a load that replaces the list, 1 for a pull-up that appends. It starts at 0, so the
	 * first load replaces.
	 */
	private int pullType;

	/**
	 * Backing list shared by the adapter, the item click handler and parseResponse. Every change
	 * to it is followed by notifyDataSetChanged so the ListView stays in step.
	 */
	private List<OrderBean> orders = new ArrayList<OrderBean>();

	/**
	 * 当前选中的订单状态，默认未完成的订单
	 */
	private int orderStatus = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order);
		mContext = this;
		findViews();
		init();
		addListeners();
		// First load is page 1 of the not-completed tab. The loading dialog stays up until one of
		// getData's callbacks dismisses it.
		showDialog();
		getData();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);

		notCompleTextView = (TextView) findViewById(R.id.tv_not_complete);
		haveCompleTextView = (TextView) findViewById(R.id.tv_have_complete);
		haveCancelTextView = (TextView) findViewById(R.id.tv_have_cancel);
		orderListView = (PullToRefreshListView) findViewById(R.id.lv_order_list);
		noDataTextView = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	public void init() {
		titleTextView.setText("订单");
		orderListAdapter = new OrderListAdapter();
		orderListView.setAdapter(orderListAdapter);
		pageNo = 1;
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		notCompleTextView.setOnClickListener(this);
		haveCompleTextView.setOnClickListener(this);
		haveCancelTextView.setOnClickListener(this);
		orderListView.setOnRefreshListener(onRefresh);
		
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				// The pull-to-refresh list counts its header row in position, so position 1 maps
				// to orders index 0.
				intent.putExtra("order", orders.get(position - 1));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 订单列表
	 */
	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// orderId is always sent as "0" here. The filtering comes from status and page.
		params.put("orderId", "0");
		// 当前选中的订单状态
		params.put("status", String.valueOf(orderStatus));
		// 当前页
		params.put("page", String.valueOf(pageNo));

		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
				RequestUrl.GET_ORDER_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultObject) {
						CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
						if ("0".equals(checkInfo.getMsgCode())) {
							// 请求成功
							parseResponse(resultObject);
						} else {
							dismissDialog();
							// refresh complete
							orderListView.onRefreshComplete();
							// A failed pull-up undoes the pageNo++ from onPullUpToRefresh, so the
							// next pull-up asks for the same page. For example, if loading page 2
							// fails, pageNo returns to 1.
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
						orderListView.onRefreshComplete();
						// Same rollback as the server-error branch, so a network failure during
						// pull-up also leaves pageNo on the last loaded page.
						if (pullType == 1) {
							pageNo--;
						}
						showRequestErrorToast(error);
					}
				}, params) {
		};

		// 将请求加入全局队列中
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
	
	/**
	 * 解析请求到的数据
	 * @param resultObject
	 */
	private void parseResponse(JSONObject resultObject) {
		// A refresh (pullType 0) clears the old rows first. A pull-up keeps them and appends the
		// new page after them.
		if (pullType == 0) {
			orders.clear();
		}
		int totalCounts;
		try {
			// optInt yields 0 when "totalCouts" is absent or not a number, which takes the no-data
			// branch.
			totalCounts = resultObject.optInt("totalCouts");
			if (totalCounts != 0) {
				JSONArray records = resultObject.optJSONArray("records");
				Gson gson = new Gson();
				for (int i = 0; i < records.length(); i++) {
					// Each record is converted back to a JSON string and mapped by Gson onto
					// OrderBean fields. getJSONObject can throw JSONException, which is caught
					// below.
					OrderBean orderBean = gson.fromJson(records.getJSONObject(i).toString(), OrderBean.class);
					orders.add(orderBean);
				}

				// 每页 10 条
				if (totalCounts % 10 == 0) {
					totalPage = (totalCounts / 10);
				} else {
					// Page count rounds up at 10 orders per page. 25 orders gives 2 + 1 = 3 pages,
					// while 20 gives exactly 2 through the branch above.
					totalPage = (totalCounts / 10) + 1;
				}

				dismissDialog();
				orderListAdapter.notifyDataSetChanged();
				orderListView.onRefreshComplete();
				// On the last page only pull-down stays enabled, which turns off pull-up loading.
				// Otherwise both directions remain active.
				if (pageNo == totalPage) {
					// 最后一页与只有一页的情况
					orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					orderListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else {
				// 暂无数据
				dismissDialog();
				// An empty result hides the list and shows a hint for the selected status. The tab
				// handlers restore the list's visibility before their next load.
				orderListView.setVisibility(View.GONE);
				noDataTextView.setVisibility(View.VISIBLE);

				String hint = "";
				// hint stays an empty string for any status other than 0, 1 or 2.
				switch (orderStatus) {
				case 0:
					hint = "暂无已取消订单";
					break;
				case 1:
					hint = "暂无未完成订单";
					break;
				case 2:
					hint = "暂无已完成订单";
					break;
				}
				noDataTextView.setText(hint);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		// 未完成订单
		case R.id.tv_not_complete:
			// Tapping the tab that is already selected does nothing. Switching sets the new
			// status, restarts at page 1, highlights this tab and greys the others. It also
			// empties the list before loading, so rows from the old status never show under the
			// new one.
			if (orderStatus != 1) {
				orderStatus = 1;
				pageNo = 1;

				notCompleTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_blue_bg_shape));
				haveCompleTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_grey_bg_shape));
				haveCancelTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_grey_bg_shape));
				orderListView.setVisibility(View.VISIBLE);
				noDataTextView.setVisibility(View.GONE);
				orders.clear();
				orderListAdapter.notifyDataSetChanged();
				// 上一状态仍在途中的请求作废，其结果不属于本状态
				RequestManager.cancelPendingRequests("CCHVolley");
				showDialog();
				getData();
			}

			break;
		// 已完成订单
		case R.id.tv_have_complete:
			// Same steps as the not-completed tab, for status 2.
			if (orderStatus != 2) {
				orderStatus = 2;
				pageNo = 1;

				haveCompleTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_blue_bg_shape));
				notCompleTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_grey_bg_shape));
				haveCancelTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_grey_bg_shape));
				orderListView.setVisibility(View.VISIBLE);
				noDataTextView.setVisibility(View.GONE);
				orders.clear();
				orderListAdapter.notifyDataSetChanged();
				RequestManager.cancelPendingRequests("CCHVolley");
				showDialog();
				getData();
			}

			break;
		// 已取消订单
		case R.id.tv_have_cancel:
			// Same steps as the not-completed tab, for status 0.
			if (orderStatus != 0) {
				orderStatus = 0;
				pageNo = 1;

				haveCancelTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_blue_bg_shape));
				notCompleTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_grey_bg_shape));
				haveCompleTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_grey_bg_shape));
				orderListView.setVisibility(View.VISIBLE);
				noDataTextView.setVisibility(View.GONE);
				orders.clear();
				orderListAdapter.notifyDataSetChanged();
				RequestManager.cancelPendingRequests("CCHVolley");
				showDialog();
				getData();
			}

			break;
		}
	}

	/**
	 * 下拉刷新与上拉加载操作
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down always reloads page 1 of the current tab and replaces the list.
			pullType = 0;
			pageNo = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up asks for the next page. The increment happens before the request, and
			// getData's failure paths undo it.
			pullType = 1;
			pageNo++;
			getData();
		}
	};

	private class OrderListAdapter extends BaseAdapter {

		public OrderListAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Row count follows orders directly, so rows change on screen only after
			// notifyDataSetChanged.
			return orders.size();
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
				// A row view is inflated only when none is offered for reuse. Its text views are
				// then found through ViewHolder.get on that row view.
				convertView = View.inflate(mContext, R.layout.item_orderlist_layout, null);
			}

			OrderBean bean = orders.get(position);

			TextView serviceNameTextView = ViewHolder.get(convertView, R.id.tv_service_name);
			TextView carNumberTextView = ViewHolder.get(convertView, R.id.tv_car_number);
			TextView createTimeTextView = ViewHolder.get(convertView, R.id.tv_create_time);
			TextView servicePriceTextView = ViewHolder.get(convertView, R.id.tv_service_price);

			serviceNameTextView.setText(bean.getProductName());
			carNumberTextView.setText(bean.getCarCard());
			createTimeTextView.setText(bean.getOrderTime());

			// Same price rule as the detail page: package orders (charger type 2) show a label
			// instead of an amount.
			if (bean.getProductChargerType() == 2) {
				servicePriceTextView.setText("套餐消费");
			} else {
				// 非套餐消费
				servicePriceTextView.setText("￥" + bean.getPayMoney() + "元");
			}
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// OrderDetailActivity sets this flag after a successful cancel. Clearing it before
		// reloading means the reload happens once, replacing the list with page 1 of the current
		// tab.
		if (ClientData.CANCEL_ORDER_SUCCESS) {
			ClientData.CANCEL_ORDER_SUCCESS = false;
			pullType = 0;
			pageNo = 1;
			showDialog();
			getData();
		}
	}
}
