/*
 * Shows one category's products as a paged pull-to-refresh list. cid comes from the intent, and
 * pageNo, pageSize, pullType and totalPage are shared state between the refresh listener, getData
 * and the response handlers. Pull-down reloads page 1 and replaces the rows, while pull-up
 * requests the next page and appends it. A failed pull-up steps pageNo back, and after each
 * successful page the pull mode allows pull-up only while pages remain. Each row shows the image
 * through Universal Image Loader, a struck-through price and a fixed price. Tapping a row opens
 * the detail screen, and its buy button opens the purchase screen.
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
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.ProductBean;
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

/**
 * 商品列表页面
 * 
 */
public class ProductListActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ProductListActivity";

	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private PullToRefreshListView productListView;

	private TextView noDataTextView;

	private ProductListAdapter productListAdapter;

	private Context mContext;
	/**
	 * Category id sent with every request; 0 when the intent carried no "cid".
	 */
	private int cid;
	/**
	 * 1-based number of the page being requested, or the last page loaded.
	 */
	private int pageNo;
	private int pageSize;
	/**
	 * Page count from the latest successful response, compared with pageNo to decide whether
	 * pull-up stays enabled.
	 */
	private int totalPage;

	// 0：下拉加载，1：上拉加载
	private int pullType;

	// 配置图片加载及显示选项
	private DisplayImageOptions optionsPic;

	/**
	 * Rows shown by the adapter: cleared on pull-down and the first load, appended to on pull-up.
	 */
	private List<ProductBean> products = new ArrayList<ProductBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist_layout);
		mContext = ProductListActivity.this;

		cid = getIntent().getIntExtra("cid", 0);
		findViews();
		init();
		addListeners();
		showDialog();
		getData();

	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		productListView = (PullToRefreshListView) findViewById(R.id.lv_product_list);
		noDataTextView = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	public void init() {
		titleTextView.setText("商品");
		productListAdapter = new ProductListAdapter();
		productListView.setAdapter(productListAdapter);

		// The first load asks for page 1 with 10 rows. pullType starts at 0, so that load is
		// treated like a pull-down and replaces rows.
		pageNo = 1;
		pageSize = 10;

		initImageOptions();
	}

	/**
	 * 初始化图片加载的options
	 */
	private void initImageOptions() {
		// Images are cached in memory and on disk and stretched to the view's exact size. They are
		// decoded as RGB_565, two bytes per pixel, and a recycled row's old image is cleared
		// before loading.
		optionsPic = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);

		productListView.setOnRefreshListener(onRefresh);

		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						ProductDetailActivity.class);
				// The refresh list counts a header row before the data, so list position 1 maps to
				// products[0].
				intent.putExtra("product", products.get(position - 1));
				startActivity(intent);

			}
		});
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down restarts at page 1 and marks the response to replace the current rows.
			pullType = 0;
			pageNo = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up moves to the next page before the request; a failure moves it back.
			pullType = 1;
			pageNo++;
			getData();
		}

	};

	/**
	 * Ends the pull-to-refresh animation.
	 */
	public void dismissLoading() {
		productListView.onRefreshComplete();
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(cid));
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext, RequestUrl.GET_PRODUCT_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CheckInfo info = StringUtil.getCheckInfo(response);
						if ("0".equals(info.getMsgCode())) {
							parseResponse(response);
						} else {
							dismissDialog();
							// refresh complete
							productListView.onRefreshComplete();
							// Rolls back a failed pull-up: from page 2 the pull goes to 3 and
							// fails, pageNo returns to 2, and the next pull-up asks for 3 again.
							if (pullType == 1) {
								pageNo--;
							}
							showToast(info.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						// refresh complete
						productListView.onRefreshComplete();
						if (pullType == 1) {
							pageNo--;
						}
						showRequestErrorToast(error);
					}
				}, params) {
		};

		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	private void parseResponse(JSONObject response) {
		// A pull-down clears the old rows before the new page is added, while a pull-up keeps them
		// and appends.
		if (pullType == 0) {
			products.clear();
		}

		try {
			// optJSONArray yields null when "records" is missing, which the check below treats
			// like an empty page.
			JSONArray jsonArray = response.optJSONArray("records");

			if (jsonArray != null && jsonArray.length() != 0) {
				ProductBean productBean;
				Gson gson = new Gson();
				for (int i = 0; i < jsonArray.length(); i++) {
					productBean = gson.fromJson(jsonArray.getJSONObject(i)
							.toString(), ProductBean.class);
					products.add(productBean);
				}
				totalPage = response.optInt("totalPage");
				dismissDialog();
				productListAdapter.notifyDataSetChanged();
				productListView.onRefreshComplete();
				// With totalPage 3, pages 1 and 2 leave both pulls on (BOTH), and reaching page 3
				// allows only pull-down (PULL_FROM_START).
				if (pageNo == totalPage) {
					productListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					productListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else if (!products.isEmpty()) {
				// an empty later page: the loaded rows stay, the pull ends and pull-up is turned off
				dismissDialog();
				productListView.onRefreshComplete();
				productListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				dismissDialog();
				productListView.setVisibility(View.GONE);
				noDataTextView.setVisibility(View.VISIBLE);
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

		default:
			break;
		}

	}

	private class ProductListAdapter extends BaseAdapter {

		public ProductListAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return products.size();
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
						R.layout.item_productlist_layout, null);
			}

			final ProductBean bean = products.get(position);

			ImageView productImageView = ViewHolder.get(convertView, R.id.iv_product);
			TextView productNameTextView = ViewHolder.get(convertView, R.id.tv_product_name);
			TextView priceTextView = ViewHolder.get(convertView, R.id.tv_price);
			TextView fixPriceView = ViewHolder.get(convertView, R.id.tv_fix_price);
			ScaleImageView buyImageView = ViewHolder.get(convertView, R.id.iv_buy);

			// The image URL is the platform picture host followed by the product's picture path.
			ImageLoader.getInstance().displayImage(RequestUrl.PLATFORM_PIC_HOST + bean.getPicture(),
					productImageView, optionsPic);
			
			productNameTextView.setText(bean.getName());
			priceTextView.setText("￥：" + bean.getPrice() + "元");
			// The strike-through flag is OR'd onto the current flags so other paint flags stay.
			// Because it is set on every bind, recycled rows always show it.
			priceTextView.setPaintFlags(priceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			fixPriceView.setText("￥：" + bean.getFixPrice() + "元");

			// The listener is set again on each bind so that the captured bean is the row now
			// shown, not the one the recycled view held before.
			buyImageView.setOnViewClickListener(new ScaleImageView.OnViewClickListener() {

				@Override
				public void onViewClick(ScaleImageView v) {
					Intent intent = new Intent(mContext,
							ProductPurchaseActivity.class);
					intent.putExtra("product", bean);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}
}
