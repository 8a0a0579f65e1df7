/*
 * Shows the stored store's product categories as a plain list, and a tap on a category opens its
 * product list. onCreate must run findViews before init and addListeners, because both use the
 * views it looks up, and only then show the loading dialog and start getData. getData posts the
 * store's sid and, on message code "0", hands the reply to parseResponse. parseResponse fills the
 * categorys list that the inner adapter reads and then tells the adapter to redraw. Every reply
 * path, including errors, dismisses the dialog.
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
import cn.jalvidex.bean.ProductCagegoryBean;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ProductCategoryActivity";

	/**
	 * The activity itself, used as the context for the request, row inflation and intents.
	 */
	private Context	mContext;

	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private ListView categoryListView;

	private TextView noDataView;

	private CategoryListAdapter cagegotyListAdapter;

	/**
	 * Backing data for the adapter and the item-click handler, filled only by parseResponse. Rows
	 * are appended without clearing, and getData runs once from onCreate.
	 */
	private List<ProductCagegoryBean> categorys = new ArrayList<ProductCagegoryBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_category_list_layout);
		mContext = ProductCategoryActivity.this;
		findViews();
		init();
		addListeners();
		// The dialog is shown before the request so it covers the whole load; each response branch
		// dismisses it.
		showDialog();
		getData();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		categoryListView = (ListView) findViewById(R.id.lv_cagegory_list);
		noDataView = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	public void init() {
		titleTextView.setText("商品分类");
		cagegotyListAdapter = new CategoryListAdapter();
		categoryListView.setAdapter(cagegotyListAdapter);
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// Needs a StoreBean saved through SPUtils under the key "store" before this screen opens,
		// because its sid identifies which store's categories to fetch.
		params.put("sid",
				String.valueOf(SPUtils.getObject(mContext, "store",
						StoreBean.class).getSid()));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext, RequestUrl.GET_PRODUCT_CATEGORY_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CheckInfo info = StringUtil.getCheckInfo(response);
						// Message code "0" means success; any other code ends the load and shows
						// the server's message.
						if ("0".equals(info.getMsgCode())) {
							parseResponse(response);
						} else {
							dismissDialog();
							showToast(info.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server failure logs the error, closes the dialog and shows
						// the error toast, leaving the list empty.
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						showRequestErrorToast(error);
					}
				}, params) {
		};

		// The request runs asynchronously, so the listeners above run later, after onCreate has
		// returned.
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	private void parseResponse(JSONObject response) {
		try {
			// Categories arrive as objects in the "records" array.
			JSONArray jsonArray = response.optJSONArray("records");

			// With records, each element is turned back into JSON text and mapped by Gson into a
			// ProductCagegoryBean, then the adapter is told to redraw. With none, the list is
			// hidden and the no-data text is shown instead.
			if (jsonArray.length() != 0) {
				ProductCagegoryBean cagegoryBean;
				Gson gson = new Gson();
				for (int i = 0; i < jsonArray.length(); i++) {
					cagegoryBean = gson.fromJson(jsonArray.getJSONObject(i)
							.toString(), ProductCagegoryBean.class);
					categorys.add(cagegoryBean);
				}
				dismissDialog();
				cagegotyListAdapter.notifyDataSetChanged();
			} else {
				dismissDialog();
				categoryListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ProductListActivity.class);
				// A plain ListView has no header row, so the clicked position indexes categorys
				// directly; the category's cid is what ProductListActivity loads by.
				intent.putExtra("cid", categorys.get(position).getCid());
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

		default:
			break;
		}

	}

	/**
	 * Adapter over the activity's categorys list; the row count follows the list size, so rows
	 * appear only after notifyDataSetChanged.
	 */
	private class CategoryListAdapter extends BaseAdapter {

		public CategoryListAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return categorys.size();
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
			// A recycled row is reused as is, and a new one is inflated only when the list has
			// none to give.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_product_category_list_layout, null);
			}

			ProductCagegoryBean bean = categorys.get(position);
			TextView cagegoryTextView = ViewHolder.get(convertView,
					R.id.tv_cagegory);
			// Each row shows only the category name, rebound on every call because rows are
			// recycled.
			cagegoryTextView.setText(bean.getCname());

			return convertView;
		}
	}

}
