/*
 * Lists the signed-in user's cars, fetched from the server by mid, and lets the user view, edit,
 * delete or add cars. The "entrance" extra decides what a tap does: from "main" it opens the car's
 * details, otherwise it returns the tapped car's plate to the caller and closes. The cars list is
 * shared by the adapter, the tap handlers and the delete request, and every reload goes through
 * getData, which clears it first. A loading dialog is shown before each request and dismissed in
 * whichever callback ends it.
 */
package cn.jalvidex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import cn.jalvidex.bean.CarBean;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.UserBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;
import cn.jalvidex.views.CustomDialog;

import com.android.volley.DefaultRetryPolicy;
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

/**
 * 我的车库界面
 *
 */
public class GarageActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "GarageActivity";
	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private ListView carListView;
	private Context mContext;
	private TextView addCarTextView;
	/**
	 * Backing data for CarListAdapter; ListView positions index straight into this list.
	 */
	private List<CarBean> cars = new ArrayList<CarBean>();
	private CarListAdapter carListAdapter;
	/**
	 * Read once from the launching Intent and compared against "main" on each item tap.
	 */
	private String entrance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_layout);
		entrance = getIntent().getStringExtra("entrance");
		mContext = this;
		findViews();
		init();
		addListeners();
		// The dialog opened here stays up until the getData callbacks or parseResponse dismiss it.
		showDialog();
		getData();
	}
	
	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		addCarTextView = (TextView) findViewById(R.id.tv_addcar);
		carListView = (ListView) findViewById(R.id.lv_car_list);
	}

	@Override
	public void init() {		
		titleTextView.setText("我的车库");
		carListAdapter = new CarListAdapter();
		carListView.setAdapter(carListAdapter);
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		addCarTextView.setOnClickListener(this);
		
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Any entrance other than "main" treats this screen as a picker: result code 1
					// carries the plate string under "car".
					if(entrance.equals("main")){
					Intent intent = new Intent(mContext, CarInfoActivity.class);
					intent.putExtra("car", cars.get(position));
					startActivity(intent);
				}else {
					Intent intent = new Intent();
					intent.putExtra("car", cars.get(position).getCarCard());
					setResult(1, intent);
					finish();
				}				
			}
		});
		carListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Returning true consumes the long press, so no item click also fires.
				showDealDialog(position);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		case R.id.tv_addcar:
			Intent intent = new Intent(mContext, AddCarActivity.class);
			// onActivityResult matches request code 0 and reloads the list only when
			// AddCarActivity answers with result 1.
			startActivityForResult(intent, 0);
			break;
		}
	}
	
	/**
	 * 我的车库界面数据请求
	 */
	public void getData(){
		// Clearing and refreshing first empties the list on screen while the request runs, so a
		// reload never shows stale or duplicated rows.
		cars.clear();
		carListAdapter.notifyDataSetChanged();
		Map<String, String> params = new HashMap<String, String>();		
		params.put("mid", String.valueOf(SPUtils.getObject(mContext, "user", UserBean.class).getMid()));
		
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
				RequestUrl.GET_CAR_URL, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject resultObject) {
						CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
						// A msgCode of "0" means success, and parseResponse then fills cars and
						// dismisses the dialog. Any other code ends the dialog here and shows the
						// server's message.
						if("0".equals(checkInfo.getMsgCode())){	
							parseResponse(resultObject);
						}else {							
							dismissDialog();
							showToast(checkInfo.getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						showRequestErrorToast(error);
					}
				}, params){
		};
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
	
	private void parseResponse(JSONObject resultObject){
		try {
			// An empty "records" array ends with a toast and an empty list. Otherwise each element
			// is mapped to CarBean with Gson and appended in server order, and the adapter is
			// refreshed only after all are added.
			JSONArray records = resultObject.optJSONArray("records");
			if(records.length()==0){
				dismissDialog();
				showToast("您尚未添加过车辆");
				return;
			}
			Gson gson = new Gson();
			for (int i=0; i<records.length(); i++) {
				CarBean carBean = gson.fromJson(records.getJSONObject(i).toString(), CarBean.class);
				cars.add(carBean);
			}			 
			dismissDialog();
			carListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 弹出查看、修改、删除操作Dialog
	 */
	private void showDealDialog(final int position){
		// Opened by a long press; each button closes the dialog first, then acts on the car that
		// is at position in cars when tapped.
		final CustomDialog dialog = new CustomDialog(mContext,
				R.style.custom_dialog_style,
				R.layout.custom_cars_deal_dialog_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		
		dialog.findViewById(R.id.tv_look).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(mContext, CarInfoActivity.class);
						intent.putExtra("car", cars.get(position));
						startActivity(intent);
					}
				});
		dialog.findViewById(R.id.tv_modify).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(mContext, ModifyCarActivity.class);
						intent.putExtra("car", cars.get(position));
						// onActivityResult reloads the list for request code 1 only when
						// ModifyCarActivity answers with result 2.
						startActivityForResult(intent, 1);
					}
				});
		dialog.findViewById(R.id.tv_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showDelConfirm(position);
					}
				});
	}
	
	/**
	 * 显示删除确认dialog
	 */
	private void showDelConfirm(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must pick confirm or cancel; only confirm shows the loading
		// dialog and sends the delete.
		builder.setCancelable(false);
		builder.setMessage("确认删除该车辆吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDialog();
				delRequet(position);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				});				
		builder.create().show();
	}
	
	private void delRequet(int position){
		 Map<String, String> params = new HashMap<String, String>();
		 // The server identifies the car by carId, read from the list at the moment the request is
		 // built.
		 params.put("carId", String.valueOf(cars.get(position).getCarId()));		 
		 JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
				RequestUrl.DEL_CAR_URL, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						CheckInfo checkInfo = StringUtil.getCheckInfo(jsonObject);
						if("0".equals(checkInfo.getMsgCode())){							
							showToast("车辆删除成功");
							// The loading dialog from the confirm step stays up through this
							// reload, because getData opens none of its own and its callbacks
							// close it.
							getData();
						}else {							
							dismissDialog();
							showToast(checkInfo.getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e(TAG, volleyError.getMessage(), volleyError);
						dismissDialog();
						showRequestErrorToast(volleyError);
					}
				}, params);
		 // Volley's DefaultRetryPolicy with the shared timeout and one retry, so a timed-out
		 // delete is sent at most twice.
		 jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(ClientData.TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0://添加车辆返回
			if(resultCode==1){
				showDialog();
				getData();
			}
			break;
		case 1://修改车辆返回
			if(resultCode==2){
				showDialog();
				getData();
			}
		}
	}
	
	/**
	 * Row views are reused through convertView. getItem and getItemId return placeholders, and the
	 * tap handlers read cars directly instead.
	 */
	private class CarListAdapter extends BaseAdapter{

		public CarListAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return cars.size();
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
			if(convertView==null){
				convertView = View.inflate(mContext, R.layout.item_carlist_layout, null);
			}			
			// Each row shows the car's plate and its type.
			CarBean bean = cars.get(position);
			TextView carNumberTextView = ViewHolder.get(convertView, R.id.tv_carnumber);
			TextView carTypeTextView = ViewHolder.get(convertView, R.id.tv_cartype);
			carNumberTextView.setText(bean.getCarCard());
			carTypeTextView.setText(bean.getType());
			return convertView;
		}		
	}

}
