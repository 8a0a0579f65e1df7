/*
 * Loads the user's bound packages from GET_MY_PACKAGE_URL ten per page and shows them in a
 * pull-to-refresh list, and a tapped row opens MyPackageDetailListActivity with that package. The
 * refresh listeners and onResume set pullType and pageNo and then call getMyPackage. When the
 * response comes back, parseMyPackages uses pullType to decide between replacing the list and
 * appending to it. On failure the handlers use pullType to undo the page increment. The JSON for
 * each record is turned into a UserBindPackage holding its services, usage records and a joined
 * string of car plates. onResume reloads from page 1 whenever the static ClientData flag has been
 * set.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.PackageServiceBean;
import cn.jalvidex.bean.PackageServiceUseDetail;
import cn.jalvidex.bean.UserBindPackage;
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
 * 我的套餐列表Activity类
 */
public class MyPackageListActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MyPackageListActivity";
	private Context mContext;
	/**
	 * Backing list for the adapter: cleared and refilled on pull-down, extended on pull-up, and
	 * read by position for the detail screen.
	 */
	private List<UserBindPackage> mypackages = new ArrayList<UserBindPackage>();
	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private MyPackageListAdapter mypackageListAdapter;
	private PullToRefreshListView mypackageListView;
	// 0: pull down to refresh, 1: pull up to load the next page
	private int pullType;
	/**
	 * Page number sent to the server, starting at 1; pull-up raises it before the request and the
	 * failure paths lower it again.
	 */
	private int pageNo;
	/**
	 * Number of server pages, derived from totalCounts with ten records per page; decides whether
	 * pull-up stays enabled.
	 */
	private int totalPage;
	private TextView noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypackage_list_layout);
		mContext = this;
		findViews();
		init();
		addListeners();
		// The progress dialog opened here is closed by the response handlers once the first page
		// has arrived or failed.
		showDialog();
		getMyPackage();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		mypackageListView = (PullToRefreshListView) findViewById(R.id.lv_mypackage_list);
		noDataView = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	public void init() {
		titleTextView.setText("我的套餐");
		mypackageListAdapter = new MyPackageListAdapter();
		mypackageListView.setAdapter(mypackageListAdapter);
		// pullType starts at 0, so the first response clears the list before adding page 1.
		pageNo = 1;
	}

	public void getMyPackage() {
		Map<String, String> params = new HashMap<String, String>();
		// Only the page number is sent; the server decides which packages belong to the user.
		params.put("page", String.valueOf(pageNo));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, RequestUrl.GET_MY_PACKAGE_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultObject) {
						CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
						// A msgCode of "0" means success. Any other code stops the spinner and,
						// after a pull-up, rolls pageNo back so the next pull-up asks for the same
						// page again.
						if (!"0".equals(checkInfo.getMsgCode())) {
							dismissDialog();
							// refresh complete
							mypackageListView.onRefreshComplete();
							if (pullType == 1) {
								pageNo--;
							}
							showToast(checkInfo.getMsg());
						} else {
							parseMyPackages(resultObject);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are handled the same way as an error code: close the
						// dialog, stop the refresh, and undo the page increment for a pull-up.
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						// refresh complete
						mypackageListView.onRefreshComplete();
						if (pullType == 1) {
							pageNo--;
						}
						showRequestErrorToast(error);
					}
				}, params) {
		};
		// The request runs asynchronously, so pageNo and pullType may change before the response
		// is read.
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	private void parseMyPackages(JSONObject resultObject) {
		// On pull-down, page 1 replaces everything already shown; on pull-up, new records are
		// appended after the existing ones.
		if (pullType == 0) {
			mypackages.clear();
		}
		try {
			// A total of zero switches to the empty-state message instead of parsing records.
			int totalCounts = resultObject.optInt("totalCounts");
			if (totalCounts != 0) {
				JSONArray records = resultObject.optJSONArray("records");
				UserBindPackage ubp = null;
				Gson gson = new Gson();
				for (int i = 0; i < records.length(); i++) {
					JSONObject recordObject = records.getJSONObject(i);
					// Package-level fields come from the nested "dinner" object, while purchase
					// time, deadline, usage records, cars and the binding id come from the record
					// itself.
					JSONObject packageObject = recordObject.optJSONObject("dinner");
					ubp = new UserBindPackage();
					ubp.setDinnerId(packageObject.optInt("dinnerId"));
					ubp.setName(packageObject.optString("name"));
					ubp.setPrice(packageObject.optDouble("price"));
					ubp.setLevel(packageObject.optInt("level"));
					ubp.setIsLimitDuration(packageObject.optInt("isLimitDuration"));
					ubp.setType(packageObject.optInt("type"));
					ubp.setLimitCarNumber(packageObject.optInt("limitCarNumber"));
					ubp.setCreateTime(recordObject.optString("createTime"));
					ubp.setDeadline(recordObject.optString("deadline"));
					List<PackageServiceBean> services = new ArrayList<PackageServiceBean>();
					JSONArray servicesData = packageObject.optJSONArray("products");
					PackageServiceBean serviceBean = null;
					for (int j = 0; j < servicesData.length(); j++) {
						JSONObject serviceObject = servicesData.getJSONObject(j);
						// Gson maps each product object onto PackageServiceBean by field name.
						serviceBean = gson.fromJson(serviceObject.toString(), PackageServiceBean.class);
						services.add(serviceBean);
					}
					ubp.setServices(services);
					List<PackageServiceUseDetail> serviceUseDetails = new ArrayList<PackageServiceUseDetail>();
					JSONArray serviceUseDetailsData = recordObject.optJSONArray("dinnerProductsUseDetails");
					PackageServiceUseDetail serviceUseDetailBean = null;
					for (int j = 0; j < serviceUseDetailsData.length(); j++) {
						JSONObject serviceUseDetailObject = serviceUseDetailsData.getJSONObject(j);
						serviceUseDetailBean = gson.fromJson(serviceUseDetailObject.toString(),
								PackageServiceUseDetail.class);
						serviceUseDetails.add(serviceUseDetailBean);
					}
					ubp.setServiceUseDetails(serviceUseDetails);
					// Car plates are joined with two spaces and no trailing separator, so plates A
					// and B become "A  B".
					String dinnerCars = "";
					JSONArray dinnerCarsData = recordObject.optJSONArray("dinnerCars");
					for (int j = 0; j < dinnerCarsData.length(); j++) {
						JSONObject dinnerCarObject = dinnerCarsData.getJSONObject(j);
						if(j == dinnerCarsData.length() - 1){
							dinnerCars += dinnerCarObject.optString("carCard");
						}else{
							dinnerCars += dinnerCarObject.optString("carCard") + "  ";
						}
					}
					ubp.setDinnerCars(dinnerCars);
					ubp.setMemberBindDinnerId(recordObject.optInt("memberBindDinnerId"));
					mypackages.add(ubp);
				}
				// Rounds up: 25 records give 2 + 1 = 3 pages, while 30 give exactly 3.
				totalPage = (totalCounts % 10) == 0 ? (totalCounts / 10) : (totalCounts / 10 + 1);
				dismissDialog();
				mypackageListAdapter.notifyDataSetChanged();
				mypackageListView.onRefreshComplete();
				// On the last page only pull-down stays enabled. For example, 25 records at pageNo
				// 3 give PULL_FROM_START, and pageNo 1 of 3 gives BOTH.
				if (pageNo == totalPage) {
					mypackageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mypackageListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}else{
				dismissDialog();
				// The list is hidden and the no-data text is shown in its place.
				mypackageListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				noDataView.setText("您尚未购买过套餐");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		mypackageListView.setOnRefreshListener(onRefresh);
		mypackageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, MyPackageDetailListActivity.class);
				// Click positions include the pull-to-refresh list's header row, so position 1
				// maps to the first package.
				intent.putExtra("ubp", mypackages.get(position - 1));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		}
	}

	/**
	 * Renders each package from mypackages by position; getItem and getItemId return fixed values.
	 */
	private class MyPackageListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mypackages.size();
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
				convertView = View.inflate(mContext, R.layout.item_mypackage_list_layout, null);
			}
			UserBindPackage ubp = mypackages.get(position);
			TextView packageNameTextView = ViewHolder.get(convertView, R.id.tv_package_name);
			TextView carUseInfoTextView = ViewHolder.get(convertView, R.id.tv_caruse_info);
			TextView packagePriceTextView = ViewHolder.get(convertView, R.id.tv_package_price);
			TextView buyTimeView = ViewHolder.get(convertView, R.id.tv_buy_time);
			RelativeLayout layout = ViewHolder.get(convertView, R.id.rl_dead_time);
			TextView deadTimeTextView = ViewHolder.get(convertView, R.id.tv_dead_time);
			RelativeLayout packageCarsLayout = ViewHolder.get(convertView, R.id.ll_package_cars);
			TextView packageCarsView = ViewHolder.get(convertView, R.id.tv_package_cars);
			packageNameTextView.setText(ubp.getName());
			// Type 1 shows the car limit and the bound plates; every other type shows the
			// unrestricted-vehicle label and hides the plates row.
			if(ubp.getType() == 1){
				carUseInfoTextView.setText("(限" + ubp.getLimitCarNumber() + "车可用)");
				packageCarsLayout.setVisibility(View.VISIBLE);
				packageCarsView.setText(ubp.getDinnerCars());
			}else{
				carUseInfoTextView.setText("(不限车辆)");
				packageCarsLayout.setVisibility(View.GONE);
			}
			packagePriceTextView.setText("￥：" + ubp.getPrice() + "元");
			buyTimeView.setText(ubp.getCreateTime());
			// A deadline is shown only when isLimitDuration is 1; otherwise the row shows an
			// unlimited-term label.
			if(ubp.getIsLimitDuration() == 1){
				deadTimeTextView.setText(ubp.getDeadline());
			}else{
				deadTimeTextView.setText("不限期限");
			}
			return convertView;
		}
	}

	/**
	 * Each direction sets pullType and pageNo before requesting, so the response handlers can tell
	 * a replace from an append.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullType = 0;
			pageNo = 1;
			getMyPackage();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullType = 1;
			// Incremented before the request is sent; the failure paths decrement it if the page
			// does not load.
			pageNo++;
			getMyPackage();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each time it is set the list reloads once, from page 1.
		if(ClientData.MYPACKAGE_CONSUME_SUCCESS){
			ClientData.MYPACKAGE_CONSUME_SUCCESS = false;
			// Pull-down mode makes the response clear the list and replace it with fresh page 1
			// data.
			pullType = 0;
			pageNo = 1;
			showDialog();
			getMyPackage();
		}
	}

}
