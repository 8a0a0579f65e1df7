/*
 * A two-list brand and model picker that hands the chosen model back to the screen that started
 * it. On create it shows the loading dialog, then reads brands.json synchronously from the app's
 * private files and parses it into BrandBean brands, each holding its types, and fills the left
 * list. Tapping a brand marks it with an arrow and loads that brand's types into the right list.
 * Tapping a type returns a "carType" string with RESULT_OK and finishes. The brands, types and
 * currentBrand fields are shared between the click listeners and the two adapters.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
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
import cn.jalvidex.bean.BrandBean;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.ViewHolder;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车型页面
 */
public class ChoseCarTypeActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ChoseCarTypeActivity";
	
	/**
	 * Filled only by parseData; the brand adapter reads this list directly, so it must be notified
	 * after the list fills.
	 */
	private List<BrandBean> brands = new ArrayList<BrandBean>();
	/**
	 * Starts empty, so the right list shows nothing until a brand is tapped; the field is
	 * reassigned on each brand tap and the type adapter reads it on every call.
	 */
	private List<BrandBean> types = new ArrayList<BrandBean>();
	private BrandBean currentBrand;
	
	private Context mContext;
	/**
	 * Opened with openFileInput, so it is looked up in the app's private files directory.
	 */
	private String fileName = "brands.json";
	
	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private ListView carBrandListView;
	private ListView carTypeListView;
	
	private CarBrandListAdapter carBrandListAdapter;
	private CarTypeListAdapter carTypeListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_cartype_layout);
		mContext = this;
		findViews();
		init();
		addListeners();
		// The dialog is shown before the read starts; every outcome of readFileData and parseData
		// dismisses it.
		showDialog();
		readFileData();
	}
	
	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		
		carBrandListView = (ListView) findViewById(R.id.lv_carbrand_list);
		carTypeListView = (ListView) findViewById(R.id.lv_cartype_list);
	}
	
	@Override
	public void init() {
		titleTextView.setText("选择车型");

		carBrandListAdapter = new CarBrandListAdapter();
		carBrandListView.setAdapter(carBrandListAdapter);
		carTypeListAdapter = new CarTypeListAdapter();
		carTypeListView.setAdapter(carTypeListAdapter);
		
		carBrandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// This redraws the brand list so the arrow moves to the tapped row.
				carBrandListAdapter.setSelectedIndex(position);
				currentBrand = brands.get(position);
				types = currentBrand.getTypes();
				carTypeListAdapter.notifyDataSetChanged();
			}
		});
		carTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The result is "brand type"; for example, brand "B" with type "T" gives "B T".
				// currentBrand is always set by now, because types stays empty until a brand has
				// been tapped.
				String carType = currentBrand.getName() + " "
						+ types.get(position).getName();
				// For the brand named "未知" only the type name is returned, for example "T".
				if (currentBrand.getName().equals("未知")) {
					carType = types.get(position).getName();
				}
				Intent intent = new Intent();
				intent.putExtra("carType", carType);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	// 读取文本文件中的内容
	public String readFileData() {
		Log.e(TAG, "从本地读取品牌数据");  
		String res = "";
		try {
			FileInputStream fin = openFileInput(fileName);
			// The buffer is sized by available() and filled by a single read, then decoded as
			// UTF-8 and parsed as one JSON object.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
			parseData(new JSONObject(res));
		} catch (Exception e) {
			e.printStackTrace();
			dismissDialog();
		}
		return res;
	}
	
	private void parseData(JSONObject resultObject) {
		try {
			// The expected shape is {"records":[{"name":…,"types":[{"name":…}]}]}; optString turns
			// a missing name into "".
			JSONArray records = resultObject.optJSONArray("records"); 
			for (int i = 0; i < records.length(); i++) {
				JSONObject brandObject = records.getJSONObject(i);
				BrandBean brandBean = new BrandBean();
				brandBean.setName(brandObject.optString("name")); 
				List<BrandBean> types = new ArrayList<BrandBean>();
				JSONArray typesData = brandObject.optJSONArray("types"); 
				for (int j= 0; j < typesData.length(); j++) {
					JSONObject typeObject = typesData.getJSONObject(j);
					BrandBean typeBean = new BrandBean();
					typeBean.setName(typeObject.optString("name"));
					types.add(typeBean);
				}
				brandBean.setTypes(types);
				brands.add(brandBean);
			}
			// The dialog is closed before the list is refreshed with the parsed brands.
			dismissDialog();
			carBrandListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			dismissDialog();
		}
	}
	
	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		}
	}
	
	private class CarBrandListAdapter extends BaseAdapter {
		
		/**
		 * -1 means no brand is selected, so no row shows the arrow.
		 */
		private int selectedIndex = -1;
		
		public CarBrandListAdapter() {
		}
		
		public void setSelectedIndex(int position) {
			selectedIndex = position;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return brands.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; the listeners index brands and types by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_carbrand_list_layout, null);
			}
			final BrandBean bean = brands.get(position);

			TextView carBrandTextView = ViewHolder.get(convertView, R.id.tv_carbrand);
			ImageView rightArrowImageView = ViewHolder.get(convertView, R.id.iv_right_arrow);
			carBrandTextView.setText(bean.getName()); 
			// Visibility is set in both branches because a recycled row may still hold another
			// row's arrow state.
			if (selectedIndex == position) {
				rightArrowImageView.setVisibility(View.VISIBLE); 
			}else {
				rightArrowImageView.setVisibility(View.GONE); 
			}
			return convertView;
		}
		
	}
	
	private class CarTypeListAdapter extends BaseAdapter {
		
		public CarTypeListAdapter() {
		}
		
		@Override
		public int getCount() {
			return types.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_cartype_list_layout, null);
			}
			final BrandBean brandBean = types.get(position);

			// The type row layout uses the same tv_carbrand id as the brand row.
			TextView carBrandTextView = ViewHolder.get(convertView, R.id.tv_carbrand);
			carBrandTextView.setText(brandBean.getName()); 
			return convertView;
		}
		
	}

}
