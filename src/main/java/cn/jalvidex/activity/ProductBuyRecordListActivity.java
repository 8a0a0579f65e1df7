/*
 * Shows the user's product purchase records in a paged pull-to-refresh list. getData posts the
 * current pageNo, parseResponse turns the "records" array into ProductBuyRecord beans in records,
 * and the adapter renders one row per record. pageNo, totalPage and pullType are shared by the
 * refresh listener, the request callbacks and the parser, and totalPage decides whether pull-up
 * stays enabled.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.ProductBuyRecord;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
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

public class ProductBuyRecordListActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ProductBuyRecordListActivity";

	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private PullToRefreshListView recordListView;
	private TextView noDataTextView;

	private RecordListAdapter recordListAdapter;
	private Context mContext;

	/**
	 * Sent as the "page" parameter; reset to 1 by pull-down and raised by one on each pull-up.
	 */
	private int pageNo;
	/**
	 * Page count worked out in parseResponse from the server's total, at 10 records a page.
	 */
	private int totalPage;
	/**
	 * 0 for the first load and pull-down, which replace records; 1 for pull-up, which appends.
	 */
	private int pullType;

	private List<ProductBuyRecord> records = new ArrayList<ProductBuyRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_record_list_layout);
		mContext = this;
		findViews();
		init();
		addListeners();
		// The dialog shown here is closed by whichever callback handles the first response.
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
		titleTextView.setText("商品消费记录");
		recordListAdapter = new RecordListAdapter();
		recordListView.setAdapter(recordListAdapter);
		pageNo = 1;
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(pageNo));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext,
				RequestUrl.GET_PRODUCT_CONSUME_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultObject) {
						CheckInfo checkInfo = StringUtil
								.getCheckInfo(resultObject);
						// A message code of "0" marks success; any other code shows the server's
						// message.
						if ("0".equals(checkInfo.getMsgCode())) {
							parseResponse(resultObject);
						} else {
							dismissDialog();
							// refresh complete
							recordListView.onRefreshComplete();
							// A failed pull-up undoes its increment, so the next pull-up asks for
							// the same page again.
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
		// Only pull-down and the first load clear the list; pull-up appends.
		if (pullType == 0) {
			records.clear();
		}

		try {
			JSONArray recordsData = resultObject.optJSONArray("records");
			// A missing array is treated the same as an empty one.
			if (recordsData != null && recordsData.length() != 0) {
				// For example, with totalCounts 25, 25 % 10 is 5, so totalPage is 25 / 10 + 1 = 3;
				// with 30 it is exactly 3.
				int totalCounts = resultObject.optInt("totalCounts");
				Gson gson = new Gson();

				for (int i = 0; i < recordsData.length(); i++) {
					ProductBuyRecord record = gson.fromJson(recordsData
							.getJSONObject(i).toString(),
							ProductBuyRecord.class);
					records.add(record);
				}

				// 10 records per page
				totalPage = totalCounts % 10 == 0 ? (totalCounts / 10)
						: (totalCounts / 10) + 1;
				dismissDialog();
				recordListAdapter.notifyDataSetChanged();
				recordListView.onRefreshComplete();
				// On the last page pull-up is turned off; before that both directions are on. With
				// 3 pages, pull-up works after pages 1 and 2 and stops once page 3 loads.
				if (pageNo == totalPage) {
					recordListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					recordListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else if (!records.isEmpty()) {
				// an empty later page: the loaded rows stay, the pull ends and pull-up is turned off
				dismissDialog();
				recordListView.onRefreshComplete();
				recordListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				dismissDialog();
				recordListView.setVisibility(View.GONE);
				noDataTextView.setVisibility(View.VISIBLE);
				noDataTextView.setText("暂无商品消费记录");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		recordListView.setOnRefreshListener(onRefresh);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullType = 0;
			pageNo = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			// Not used here; rows are read from records directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The row layout is shared with package purchase records, so the view ids name
				// package fields while holding product data.
				convertView = View.inflate(mContext,
						R.layout.item_package_buy_record_list_layout, null);
			}
			ProductBuyRecord record = records.get(position);

			TextView packageNameView = ViewHolder.get(convertView,
					R.id.tv_dinner_name);
			TextView packagePriceView = ViewHolder.get(convertView,
					R.id.tv_pay_money);
			TextView createTimeView = ViewHolder.get(convertView,
					R.id.tv_create_time);
			TextView statusView = ViewHolder.get(convertView, R.id.tv_status);

			packageNameView.setText(record.getPartsName());
			packagePriceView.setText("￥" + record.getPayMoney() + "元");
			createTimeView.setText(record.getCreateTime());
			String status = "";
			// Each status code from 0 to 3 has its own label; any other code leaves the status
			// text empty.
			switch (record.getStatus()) {
			case 0:
				status = "已退货";
				break;
			case 1:
				status = "已订购";
				break;
			case 2:
				status = "已领货";
				break;
			case 3:
				status = "已付款";
				break;
			default:
				break;
			}
			statusView.setText(status);

			return convertView;
		}

	}
}
