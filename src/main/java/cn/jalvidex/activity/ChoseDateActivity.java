/*
 * Shows a seven-day appointment picker: for the chosen day it builds the list of start times from
 * the stored shop hours and the service duration, asks the server how many seats are already taken
 * at each time, and draws one row per time with a column per seat. onCreate sets up the views and
 * the seven dates, then getData fills richTimes, parseResponse merges the server counts into it,
 * and the adapter reads richTimes and carPortNumbers to draw the rows. Picking another day in the
 * date dialog changes currentChose and runs getData again. Confirming a free seat returns the
 * chosen "date time" to the caller and closes the screen.
 */
package cn.jalvidex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.ServiceBean;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.bean.TimeSeatPair;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择预约日期
 * 
 */
public class ChoseDateActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ChoseDateActivity";

	/**
	 * Holds this activity, so the dialogs, the request and the inflated rows all use the activity
	 * as their context.
	 */
	private Context mContext;

	private LinearLayout backLinearLayout;

	private TextView titleTextView;

	private TextView choseDateTextView;

	private ListView carPortListView;

	private CarPortListAdapter carPortListAdapter;

	/**
	 * Seven "yyyy-MM-dd" strings, index 0 being today and each later index one more day, filled by
	 * initData.
	 */
	private String[] dates;

	/**
	 * Total seats for the service, set in initData; the adapter shows this many columns per row
	 * and handles only the values 1 to 6.
	 */
	private int carPortNumbers;

	/**
	 * Index into dates of the selected day, starting at 0 (today); getRichTimes, the request and
	 * showConfirm all read it.
	 */
	private int currentChose;

	/**
	 * Read from the "service" intent extra; initData and getData read it, so those calls would
	 * fail without this extra.
	 */
	private ServiceBean service;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_date_layout);
		mContext = this;
		// The service must be read before init, because initData takes the seat count from it.
		service = (ServiceBean) getIntent().getSerializableExtra("service");
		findViews();
		init();
		addListeners();
		// The progress dialog opened here is closed on every path that getData and its callbacks
		// take.
		showDialog();
		getData();
	}



	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		choseDateTextView = (TextView) findViewById(R.id.tv_chose_date);
		carPortListView = (ListView) findViewById(R.id.lv_carprot_list);
	}

	@Override
	public void init() {
		titleTextView.setText("预约时间");
		initData();
		// initData must run first so dates[0] exists for the label.
		choseDateTextView.setText(dates[0]);
		carPortListAdapter = new CarPortListAdapter();
		carPortListView.setAdapter(carPortListAdapter);
	}

	/**
	 * 获取7天日期和车位数
	 */
	public void initData() {
		// Today is formatted directly, then the calendar steps one day at a time, so dates[6] is
		// six days after today; DAY_OF_YEAR addition rolls over month and year ends.
		dates = new String[7];
		Date todayDate = new Date();
		dates[0] = sdf.format(todayDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(todayDate);
		for (int i = 1; i < 7; i++) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			dates[i] = sdf.format(calendar.getTime());
		}
		carPortNumbers = service.getSeatNumber();

	}

	/**
	 * 获取服务器车位数据
	 */
	public void getData() {

		// Both lists are cleared so a second call, after a new day is picked, does not append to
		// the previous day's slots and counts.
		richTimes.clear();
		serverDatas.clear();
		// The store is read from SharedPreferences under the "store" key and must be present,
		// because its hour strings are read directly.
		StoreBean store = SPUtils
				.getObject(mContext, "store", StoreBean.class);
		int duration = service.getDuration();
		if (!TextUtils.isEmpty(store.getDateHours())) {
			Log.e(TAG, "store.getDateHours(): " + store.getDateHours());
			// dateHours holds several "begin~end" ranges separated by ";"; empty pieces, for
			// example from a trailing ";", are dropped before splitting.
			String[] dateHours = store.getDateHours().split(";");
			Log.e(TAG, "dateHours.length: " + dateHours.length);
			List<String> dateHoursList = new ArrayList<String>();
			for (int i = 0; i < dateHours.length; i++) {
				Log.e(TAG, "dateHours[" + i + "]: " + dateHours[i]);
				if (!dateHours[i].equals("")) {
					dateHoursList.add(dateHours[i]);
				}
			}
			Log.e(TAG, "dateHoursList.size(): " + dateHoursList.size());
			for (int i = 0; i < dateHoursList.size(); i++) {
				// Each range yields its own slots, appended to richTimes in the order the ranges
				// appear, so the list stays in time order only if the stored ranges are.
				String[] workHours = dateHoursList.get(i).split("~");
				String beginTime = workHours[0];
				String endTime = workHours[1];
				getRichTimes(beginTime, endTime, duration);
			}
		} else {
			// Without dateHours, the single workHours range in "HH:mm~HH:mm" form is used.
			String[] workHours = store.getWorkHours().split("~");
			String beginTime = workHours[0];
			String endTime = workHours[1];
			getRichTimes(beginTime, endTime, duration);
		}
		// No slot is left when every start time of the chosen day has already passed, so the
		// dialog is closed and no request is sent.
		if (richTimes.size() == 0) {
			dismissDialog();
			showToast("今日已无可预约时间");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("productType", service.getType());
			params.put("productId", String.valueOf(service.getProductId()));
			// appointmentTime is the selected "yyyy-MM-dd" string, so the server returns counts
			// for that day only.
			params.put("appointmentTime", dates[currentChose]);
			Log.e(TAG, params.toString());
			JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
					mContext,
					RequestUrl.GET_AVAILABLE_CAR_PARK_URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							CheckInfo checkInfo = StringUtil.getCheckInfo(response);
							// A message code of "0" means success; any other code shows the
							// server's message and leaves the list as it was.
							if ("0".equals(checkInfo.getMsgCode())) {
								parseResponse(response);
							} else {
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
					}, params) {
			};
			RequestManager.addToRequestQueue(jsonObjectPostRequest);
		}
	}

	/**
	 * Start times for the selected day, one entry per row; the adapter reads it directly, so it
	 * must only change before notifyDataSetChanged.
	 */
	private List<TimeSeatPair> richTimes = new ArrayList<TimeSeatPair>();

	/**
	 * Time and booked-seat pairs from the server for the selected day, matched against richTimes
	 * in parseResponse.
	 */
	private List<TimeSeatPair> serverDatas = new ArrayList<TimeSeatPair>();

	private boolean isFirstLoad = true;

	/**
	 * 获取闲置时间
	 */
	private void getRichTimes(String beginTime, String endTime, int duration) {
		TimeSeatPair pair = new TimeSeatPair();
		// On today's date this drops start times earlier than now; on later dates nothing is
		// dropped.
		if (!isBefore(dates[currentChose] + " " + beginTime)) {
			pair.setTime(beginTime);
			richTimes.add(pair);
		}
		boolean richEnd = false;
		while (!richEnd) {
			beginTime = addDate(beginTime, duration, endTime);
			if (!"hasAfter".equals(beginTime)) {
				if (!isBefore(dates[currentChose] + " " + beginTime)) {
					TimeSeatPair nextPair = new TimeSeatPair();
					nextPair.setTime(beginTime);
					richTimes.add(nextPair);
				}
			} else {
				richEnd = true;
			}
		}
	}

	/**
	 * Each record is turned into a pair by getBean, then every slot whose full "date time" appears
	 * inside a server time takes that server's booked-seat count. Slots with no match keep the
	 * seat value TimeSeatPair starts with.
	 */
	private void parseResponse(JSONObject response) {
		JSONArray records;
		try {
			records = response.optJSONArray("records");
			if (records.length() != 0) {
				for (int i = 0; i < records.length(); i++) {
					String item = records.getString(i);
					serverDatas.add(getBean(item));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		for (TimeSeatPair pair : richTimes) {
			for (TimeSeatPair serverPair : serverDatas) {
				// contains rather than equals lets the server time carry extra text after the
				// minutes, such as seconds, as long as it includes the selected date and the
				// slot's HH:mm.
				if (serverPair.getTime().contains(dates[currentChose]+" "+pair.getTime())) {
					pair.setSeat(serverPair.getSeat());
				}
			}
		}
		for (TimeSeatPair pair : richTimes) {
			Log.e(TAG, pair.getTime() + " " + pair.getSeat());
		}
		dismissDialog();
		// The adapter is refreshed before the height fix, so the measurement sees the new row
		// count.
		carPortListAdapter.notifyDataSetChanged();
		fixListViewHeight(carPortListView);
	}

	/**
	 * Gives the ListView an explicit height equal to all its rows plus the dividers between them,
	 * so every row is laid out at once. Example: three rows measuring 60 px each and a 1 px
	 * divider give 180 + 1 × 2 = 182.
	 */
	public void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int index = 0; index < len; index++) {
			// A new row is built for each position and measured with measure(0, 0), which is an
			// unspecified spec in both directions, so each row reports its natural height.
			View listViewItem = listAdapter.getView(index, null, listView);
			listViewItem.measure(0, 0);
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * A record looks like an opening character, "time,seat", then a closing character; the two
	 * outer characters are cut off, the text before the first comma becomes the time, and the text
	 * after it is parsed as the booked count. A non-numeric count throws NumberFormatException,
	 * which parseResponse does not catch.
	 */
	private TimeSeatPair getBean(String item) {
		TimeSeatPair pair = new TimeSeatPair();
		String s = item.substring(1, item.length() - 1);
		pair.setTime(s.split(",")[0]);
		pair.setSeat(Integer.parseInt(s.split(",")[1]));
		return pair;
	}

	/**
	 * Parses and prints bare "HH:mm" times for addDate; the date part is the same default day for
	 * all of them.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm");

	/**
	 * Adds x minutes to beginTime and returns the new "HH:mm", or "hasAfter" once the result
	 * reaches or passes endTime, or "" when beginTime cannot be parsed. Example: "10:30", 30,
	 * "11:00" gives 11:00, equal to the end, so "hasAfter"; "10:00" with the same values gives
	 * "10:30". A sum past midnight falls on the next day, which is after endTime, so it also
	 * returns "hasAfter".
	 */
	public String addDate(String beginTime, int x, String endTime) {
		Date beforeDate = null;
		Date endDate = null;
		try {
			beforeDate = format.parse(beginTime);
			endDate = format.parse(endTime);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (beforeDate == null) {
			return "";
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(beforeDate);
			cal.add(Calendar.MINUTE, x);
			Date afterDate = cal.getTime();
			// Comparing the formatted strings as well as after() makes a result exactly at endTime
			// count as the end, so no slot starts at closing time.
			if (afterDate.after(endDate)
					|| format.format(afterDate)
							.equals(format.format(endDate))) {
				return "hasAfter";
			} else {
				return format.format(afterDate);
			}
		}
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		choseDateTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		case R.id.tv_chose_date:
			showDateDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出选择日期对话框
	 */
	private void showDateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请选择预约时间");
		// The list preselects the current day; picking an entry runs the listener below.
		builder.setSingleChoiceItems(dates, currentChose, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						choseDateTextView.setText(dates[which]);
						// currentChose is set before getData, because getRichTimes and the request
						// parameter both read dates[currentChose].
						currentChose = which;
						dialog.dismiss();
						showDialog();
						// A fresh adapter is set before reloading, so rows are inflated again
						// instead of reusing rows that still carry the previous day's busy colours
						// and click state.
						carPortListAdapter = new CarPortListAdapter();
						carPortListView.setAdapter(carPortListAdapter);
						getData();
					}
				});
		builder.show();
	}

	/**
	 * Day format used for dates and as the first half of every "date time" string.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Full "yyyy-MM-dd HH:mm" format that isBefore uses to parse the date and slot time joined
	 * with a space.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * 车位列表适配器
	 * 
	 */
	private class CarPortListAdapter extends BaseAdapter {

		public CarPortListAdapter() {
		}

		@Override
		public int getCount() {
			return richTimes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are inflated only when there is none to reuse; ViewHolder.get looks up the
			// child views inside the row.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_carport_list_layout, null);
			}
			TimeSeatPair pair = richTimes.get(position);
			TextView richTimeTextView = ViewHolder.get(convertView,
					R.id.tv_richtime);
			LinearLayout carPortInfoLinearLayout = ViewHolder.get(convertView,
					R.id.ll_carport_info);
			LinearLayout carPort1LinearLayout = ViewHolder.get(convertView,
					R.id.ll_carport1);
			ImageView carport1ImageView = ViewHolder.get(convertView,
					R.id.iv_carport1);
			LinearLayout carPort2LinearLayout = ViewHolder.get(convertView,
					R.id.ll_carport2);
			ImageView carport2ImageView = ViewHolder.get(convertView,
					R.id.iv_carport2);
			LinearLayout carPort3LinearLayout = ViewHolder.get(convertView,
					R.id.ll_carport3);
			ImageView carport3ImageView = ViewHolder.get(convertView,
					R.id.iv_carport3);
			LinearLayout carPort4LinearLayout = ViewHolder.get(convertView,
					R.id.ll_carport4);
			ImageView carport4ImageView = ViewHolder.get(convertView,
					R.id.iv_carport4);
			LinearLayout carPort5LinearLayout = ViewHolder.get(convertView,
					R.id.ll_carport5);
			ImageView carport5ImageView = ViewHolder.get(convertView,
					R.id.iv_carport5);
			LinearLayout carPort6LinearLayout = ViewHolder.get(convertView,
					R.id.ll_carport6);
			ImageView carport6ImageView = ViewHolder.get(convertView,
					R.id.iv_carport6);

			// Even positions get the first pair of colours and odd ones the second, giving a
			// striped list.
			if (position % 2 == 0) {
				richTimeTextView.setBackgroundColor(Color.parseColor("#5FC3FE"));
				carPortInfoLinearLayout.setBackgroundColor(Color
						.parseColor("#F2F2F2"));
			} else {
				richTimeTextView.setBackgroundColor(Color.parseColor("#33A4E6"));
				carPortInfoLinearLayout.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
			}

			richTimeTextView.setText(pair.getTime());

			// carPortNumbers decides how many of columns 2 to 6 are made visible; the inner switch
			// on the booked count then marks columns 1 to that count busy, with the busy colour,
			// the busy_slot image and no click. Example: 4 seats with 2 booked shows columns 1 to
			// 4 and marks 1 and 2 busy. A booked count of 0, or one above the seat total, marks
			// none; a seat total outside 1 to 6 changes no column.
			switch (carPortNumbers) {
			case 1:
				switch (pair.getSeat()) {
				case 1:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					break;
				}
				break;
			case 2:
				carPort2LinearLayout.setVisibility(View.VISIBLE);
				switch (pair.getSeat()) {
				case 1:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					break;
				case 2:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carPort1LinearLayout.setClickable(false);
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carPort2LinearLayout.setClickable(false);
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					break;
				}
				break;
			case 3:
				carPort2LinearLayout.setVisibility(View.VISIBLE);
				carPort3LinearLayout.setVisibility(View.VISIBLE);
				switch (pair.getSeat()) {
				case 1:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					break;
				case 2:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carPort1LinearLayout.setClickable(false);
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carPort2LinearLayout.setClickable(false);
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					break;
				case 3:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setClickable(false);
					carPort3LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport3ImageView.setImageResource(R.drawable.busy_slot);
					carPort3LinearLayout.setClickable(false);
					break;
				}
				break;
			case 4:
				carPort2LinearLayout.setVisibility(View.VISIBLE);
				carPort3LinearLayout.setVisibility(View.VISIBLE);
				carPort4LinearLayout.setVisibility(View.VISIBLE);
				switch (pair.getSeat()) {
				case 1:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					break;
				case 2:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carPort1LinearLayout.setClickable(false);
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carPort2LinearLayout.setClickable(false);
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					break;
				case 3:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setClickable(false);
					carPort3LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport3ImageView.setImageResource(R.drawable.busy_slot);
					carPort3LinearLayout.setClickable(false);
					break;
				case 4:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setClickable(false);
					carPort3LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport3ImageView.setImageResource(R.drawable.busy_slot);
					carPort3LinearLayout.setClickable(false);
					carPort4LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport4ImageView.setImageResource(R.drawable.busy_slot);
					carPort4LinearLayout.setClickable(false);
					break;
				}
				break;
			case 5:
				carPort2LinearLayout.setVisibility(View.VISIBLE);
				carPort3LinearLayout.setVisibility(View.VISIBLE);
				carPort4LinearLayout.setVisibility(View.VISIBLE);
				carPort5LinearLayout.setVisibility(View.VISIBLE);
				switch (pair.getSeat()) {
				case 1:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					break;
				case 2:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carPort1LinearLayout.setClickable(false);
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carPort2LinearLayout.setClickable(false);
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					break;
				case 3:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setClickable(false);
					carPort3LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport3ImageView.setImageResource(R.drawable.busy_slot);
					carPort3LinearLayout.setClickable(false);
					break;
				case 4:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setClickable(false);
					carPort3LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport3ImageView.setImageResource(R.drawable.busy_slot);
					carPort3LinearLayout.setClickable(false);
					carPort4LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport4ImageView.setImageResource(R.drawable.busy_slot);
					carPort4LinearLayout.setClickable(false);
					break;
				case 5:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setClickable(false);
					carPort3LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport3ImageView.setImageResource(R.drawable.busy_slot);
					carPort3LinearLayout.setClickable(false);
					carPort4LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport4ImageView.setImageResource(R.drawable.busy_slot);
					carPort4LinearLayout.setClickable(false);
					carPort5LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport5ImageView.setImageResource(R.drawable.busy_slot);
					carPort5LinearLayout.setClickable(false);
					break;
				}
				break;
			case 6:
				carPort2LinearLayout.setVisibility(View.VISIBLE);
				carPort3LinearLayout.setVisibility(View.VISIBLE);
				carPort4LinearLayout.setVisibility(View.VISIBLE);
				carPort5LinearLayout.setVisibility(View.VISIBLE);
				carPort6LinearLayout.setVisibility(View.VISIBLE);
				switch (pair.getSeat()) {
				case 1:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					break;
				case 2:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carPort1LinearLayout.setClickable(false);
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carPort2LinearLayout.setClickable(false);
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					break;
				case 3:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setClickable(false);
					carPort3LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport3ImageView.setImageResource(R.drawable.busy_slot);
					carPort3LinearLayout.setClickable(false);
					break;
				case 4:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setClickable(false);
					carPort3LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport3ImageView.setImageResource(R.drawable.busy_slot);
					carPort3LinearLayout.setClickable(false);
					carPort4LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport4ImageView.setImageResource(R.drawable.busy_slot);
					carPort4LinearLayout.setClickable(false);
					break;
				case 5:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setClickable(false);
					carPort3LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport3ImageView.setImageResource(R.drawable.busy_slot);
					carPort3LinearLayout.setClickable(false);
					carPort4LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport4ImageView.setImageResource(R.drawable.busy_slot);
					carPort4LinearLayout.setClickable(false);
					carPort5LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport5ImageView.setImageResource(R.drawable.busy_slot);
					carPort5LinearLayout.setClickable(false);
					break;
				case 6:
					carPort1LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport1ImageView.setImageResource(R.drawable.busy_slot);
					carPort1LinearLayout.setClickable(false);
					carPort2LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport2ImageView.setImageResource(R.drawable.busy_slot);
					carPort2LinearLayout.setClickable(false);
					carPort3LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport3ImageView.setImageResource(R.drawable.busy_slot);
					carPort3LinearLayout.setClickable(false);
					carPort4LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport4ImageView.setImageResource(R.drawable.busy_slot);
					carPort4LinearLayout.setClickable(false);
					carPort5LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport5ImageView.setImageResource(R.drawable.busy_slot);
					carPort5LinearLayout.setClickable(false);
					carPort6LinearLayout.setBackgroundColor(Color
							.parseColor("#d84357"));
					carport6ImageView.setImageResource(R.drawable.busy_slot);
					carPort6LinearLayout.setClickable(false);
					break;
				}
				break;

			}
			// Every free column in a row opens the same confirmation for that row's time, so
			// columns are not told apart.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showConfirm(position);
				}
			};
			// The busy columns must be made non-clickable above before this check, because
			// setOnClickListener itself makes a view clickable.
			if (carPort1LinearLayout.isClickable()) {
				carPort1LinearLayout.setOnClickListener(listener);
			}
			if (carPort2LinearLayout.isClickable()) {
				carPort2LinearLayout.setOnClickListener(listener);
			}
			if (carPort3LinearLayout.isClickable()) {
				carPort3LinearLayout.setOnClickListener(listener);
			}
			if (carPort4LinearLayout.isClickable()) {
				carPort4LinearLayout.setOnClickListener(listener);
			}
			if (carPort5LinearLayout.isClickable()) {
				carPort5LinearLayout.setOnClickListener(listener);
			}
			if (carPort6LinearLayout.isClickable()) {
				carPort6LinearLayout.setOnClickListener(listener);
			}
			return convertView;
		}
	}

	/**
	 * Asks the user to confirm the slot at this position; the dialog cannot be dismissed by back
	 * or an outside tap, only by its two buttons.
	 */
	private void showConfirm(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage("确定预约" + richTimes.get(position).getTime() + "车位吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String choseTime = dates[currentChose] + " "
						+ richTimes.get(position).getTime();
				// The time is checked again because it may have passed while the list or the
				// dialog was open; a past time only shows a toast and the screen stays.
				if (!isBefore(choseTime)) {
					Intent intent = new Intent();
					// The caller receives result code 1 and the "yuyueTime" extra in "yyyy-MM-dd
					// HH:mm" form.
					intent.putExtra("yuyueTime", choseTime);
					setResult(1, intent);
					finish();
				} else {
					showToast("对不起，请提前预约");
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm" string and reports whether it is earlier than the current
	 * moment; the input must match that format, since choseDate is used after the catch without a
	 * check.
	 */
	private boolean isBefore(String choseTime) {
		Date choseDate = null;
		try {
			choseDate = sdfTime.parse(choseTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return choseDate.before(new Date());
	}
}
