/*
 * Shows the user's orders in a paged pull-to-refresh list, filtered by one of three status tabs,
 * and opens a detail screen when a row is tapped. Each load sends a POST with the current status
 * and page number, and on success parses the reply with Gson into the shared orders list that the
 * inner adapter draws. Pull-down, tab switches and onResume reload page 1; pull-up asks for the
 * next page and appends it. The callbacks read orderStatus, pageNo and pullType as they stand when
 * the reply arrives, so these fields link the triggers to the response handling.
 */
package cn.jalvidex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvidex.R;
import cn.jalvidex.activity.OrderDetailActivity;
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
import com.android.volley.TimeoutError;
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

public class OrderFragment extends Fragment implements View.OnClickListener{
	
	private Context mContext;
	private static final String TAG = "OrderFragment";
	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private TextView notCompleTextView;
	private TextView haveCompleTextView;
	private TextView haveCancelTextView;
	private TextView noDataTextView;
	private PullToRefreshListView orderListView;
	private List<OrderBean> orders = new ArrayList<OrderBean>();
	/**
	 * Status sent to the server and used to pick the empty-list hint: 1 for not completed, 2 for
	 * completed, 0 for cancelled. It starts on the not-completed tab.
	 */
	private int orderStatus = 1;
	private OrderListAdapter orderListAdapter;
	private ProgressDialog progressDialog = null;
	/**
	 * One-based page requested next. On a failed pull-up it is decremented so the same page is
	 * asked for again.
	 */
	private int pageNo;
	/**
	 * Page count derived from the server's total in parseResponse, assuming 10 orders per page.
	 */
	private int totalPage;
	/**
	 * 0 replaces the list with the reply and 1 appends it as a further page. Its default of 0
	 * means the first load clears the list.
	 */
	private int pullType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mContext = getActivity();
		 return inflater.inflate(R.layout.fragment_order, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		init();
		addListeners();
		showDialog();
		getData();
	}
	
	private void findViews(View view){
		backLinearLayout = (LinearLayout) view.findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) view.findViewById(R.id.tv_top_title);
		notCompleTextView = (TextView) view.findViewById(R.id.tv_not_complete);
		haveCompleTextView = (TextView) view.findViewById(R.id.tv_have_complete);
		haveCancelTextView = (TextView) view.findViewById(R.id.tv_have_cancel);
		orderListView = (PullToRefreshListView) view.findViewById(R.id.lv_order_list);
		noDataTextView = (TextView) view.findViewById(R.id.tv_nodata);
	}
	private void init(){
		backLinearLayout.setVisibility(View.GONE);
		titleTextView.setText("订单");
		orderListAdapter = new OrderListAdapter();
		orderListView.setAdapter(orderListAdapter);
		// Paging starts at the first page.
		pageNo = 1;
	}
	private void addListeners(){
		backLinearLayout.setOnClickListener(this);
		notCompleTextView.setOnClickListener(this);
		haveCompleTextView.setOnClickListener(this);
		haveCancelTextView.setOnClickListener(this);
		orderListView.setOnRefreshListener(onRefresh);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			// position is offset by one for the pull-to-refresh header
			Intent intent = new Intent(mContext,OrderDetailActivity.class);
			intent.putExtra("order", orders.get(position-1));
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			}
		});
	}
	
	/**
	 * Pull-down resets to page 1 and replaces the list. Pull-up advances pageNo before the request
	 * and relies on the failure paths to undo that step.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			pullType = 0;
			pageNo = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullType = 1;
			pageNo +=1 ;
			getData();
		}
	};
	/**
	 * 获得查询订单的列表数据
	 */
	public void getData() {
		// orderId is always sent as "0". For example, page 2 of the completed tab sends status "2"
		// and page "2".
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", "0");
		params.put("status", String.valueOf(orderStatus));
		params.put("page", String.valueOf(pageNo));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext, RequestUrl.GET_ORDER_URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						CheckInfo checkInfo = StringUtil.getCheckInfo(response);
						// Only a msgCode of "0" counts as success. Any other code shows the
						// server's message as a toast.
						if ("0".equals(checkInfo.getMsgCode())) {
							parseResponse(response);
						} else {
							dismissDialog();
							// refresh complete
							orderListView.onRefreshComplete();
							// Undo the pull-up increment so the next pull-up retries the same
							// page, e.g. a failed request for page 3 leaves pageNo at 2.
							if (pullType == 1) {
								pageNo--;
							}
							Toast.makeText(
									mContext,
									checkInfo.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure gets the same cleanup as a server error: close the
						// dialog, end the refresh animation and roll back pageNo for a pull-up.
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						// refresh complete
						orderListView.onRefreshComplete();
						if (pullType == 1) {
							pageNo--;
						}
						showRequestErrorToast(error);
					}
				}, params) {

		};
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
	
	private void parseResponse(JSONObject response){
		// A reload clears the old rows before appending, so the list shows only the fresh first
		// page.
		if (pullType == 0) {
			orders.clear();
		}
		try {
			// optInt yields 0 when the key is absent, and a zero total leads to the empty-state
			// branch below.
			int totalCounts = response.optInt("totalCouts");
			if (totalCounts != 0) {
				JSONArray array = response.optJSONArray("records");
				Gson gson = new Gson();
				// Each record is converted to an OrderBean by Gson and appended in server order.
				for (int i = 0; i < array.length(); i++) {
					OrderBean orderBean = gson.fromJson(array.getJSONObject(i)
							.toString(), OrderBean.class);
					orders.add(orderBean);
				}
				// 10 orders per page
				if (totalCounts % 10 == 0) {
					totalPage = totalCounts / 10;
				} else {
					totalPage = (totalCounts / 10) + 1;
				}
				dismissDialog();
				orderListAdapter.notifyDataSetChanged();
				orderListView.onRefreshComplete();
				// On the last page only pull-down stays enabled, so no request is made past the
				// end. For example, pageNo 3 with totalPage 3 switches to PULL_FROM_START.
				if (pageNo == totalPage) {
					orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					orderListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else {
				dismissDialog();
				// The list is hidden and replaced by a hint for the current tab. A tab click later
				// makes the list visible again.
				orderListView.setVisibility(View.GONE);
				noDataTextView.setVisibility(View.VISIBLE);
				String hint = "";
				switch (orderStatus) {
				case 1:
					hint = "暂无未完成订单";
					break;
				case 2:
					hint = "暂无已完成订单";
					break;
				case 0:
					hint = "暂无已取消订单";
					break;
				default:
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
		// Each tab reacts only when it differs from the current status, so tapping the active tab
		// does nothing. A switch resets paging, highlights the chosen tab, empties the list,
		// cancels requests in flight and then loads page 1.
		switch (v.getId()) {
		case R.id.tv_not_complete:
			if (orderStatus != 1) {
				orderStatus = 1;
				pageNo = 1;
				notCompleTextView
						.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.tab_blue_bg_shape));
				haveCompleTextView
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.tab_grey_bg_shape));
				haveCancelTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_grey_bg_shape));
				// Undo any empty-state layout left by the previous tab before the new data
				// arrives.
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

		case R.id.tv_have_complete:
			if (orderStatus != 2) {
				orderStatus = 2;
				pageNo = 1;
				haveCompleTextView
						.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.tab_blue_bg_shape));
				notCompleTextView
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.tab_grey_bg_shape));
				haveCancelTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_grey_bg_shape));
				orderListView.setVisibility(View.VISIBLE);
				noDataTextView.setVisibility(View.GONE);
				orders.clear();
				orderListAdapter.notifyDataSetChanged();
				RequestManager.cancelPendingRequests("CCHVolley");
				showDialog();
				getData();
			}
			break;

		case R.id.tv_have_cancel:
			if (orderStatus != 0) {
				orderStatus = 0;
				pageNo = 1;
				haveCancelTextView
						.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.tab_blue_bg_shape));
				notCompleTextView
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.tab_grey_bg_shape));
				haveCompleTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tab_grey_bg_shape));
				orderListView.setVisibility(View.VISIBLE);
				noDataTextView.setVisibility(View.GONE);
				orders.clear();
				orderListAdapter.notifyDataSetChanged();
				RequestManager.cancelPendingRequests("CCHVolley");
				showDialog();
				getData();
			}
			break;
			default:break;
		}
	}
	
	/**
	 * Reads the fragment's shared orders list directly. getItem returns null and getItemId returns
	 * 0, so the row click handler indexes orders itself.
	 */
	private class OrderListAdapter extends BaseAdapter{
		public OrderListAdapter(){
			
		}
		public int getCount() {
			return orders.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only inflated when no convertView is passed in.
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.item_orderlist_layout, null);
			}
			OrderBean bean = orders.get(position);
			TextView serviceNameTextView = ViewHolder.get(convertView,
					R.id.tv_service_name);
			TextView carNumberTextView = ViewHolder.get(convertView,
					R.id.tv_car_number);
			TextView createTimeTextView = ViewHolder.get(convertView,
					R.id.tv_create_time);
			TextView servicePriceTextView = ViewHolder.get(convertView,
					R.id.tv_service_price);
			serviceNameTextView.setText(bean.getProductName());
			carNumberTextView.setText(bean.getCarCard());
			createTimeTextView.setText(bean.getOrderTime());
			// Orders with productChargerType 2 show a fixed label instead of an amount.
			if (bean.getProductChargerType() == 2) {
				servicePriceTextView.setText("套餐消费");
			} else{
				// Other orders show the payMoney value wrapped in currency text, e.g. 25 becomes
				// "￥25元".
				servicePriceTextView.setText("￥"+bean.getPayMoney()+"元");
			}
			return convertView;
		}
	}
	public void showDialog() {
		// The dialog is only shown while the fragment is visible. It is created once and then
		// reused with its message reset.
		if (isVisible()) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog
						.show(mContext, "", getResources().getString(R.string.data_loding));
			} else {
				progressDialog.setMessage(getResources().getString(R.string.data_loding));
				progressDialog.show();
			}
		}
	}
	
	public void dismissDialog() {
		// Dismissal is likewise skipped when the fragment is not visible or the dialog is not
		// showing.
		if (isVisible()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	public void showRequestErrorToast(VolleyError error) {
		// Timeouts get their own message, and every other Volley error gets the generic
		// request-error toast.
		if (error instanceof TimeoutError) {
			Toast.makeText(mContext, R.string.timeout_error, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, R.string.net_request_error,
					Toast.LENGTH_LONG).show();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The static flag is cleared before reloading, so each time it is set it causes only one
		// refresh of page 1 for the current tab.
		if(ClientData.CANCEL_ORDER_SUCCESS){
			ClientData.CANCEL_ORDER_SUCCESS = false;
			pullType = 0;
			pageNo = 1;
			showDialog();
			getData();
		}
	}
	
	
}
