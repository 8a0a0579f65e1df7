/*
 * Collects a licence plate, a car type picked on a separate screen and a colour, validates them,
 * and posts them to the server; on success the screen closes with a result code for the caller.
 * onCreate runs findViews, init, then addListeners, and a subclass overrides the layout, init and
 * submit to reuse the same flow for editing.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.StringUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加车辆：车牌、车型、颜色
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AddCarActivity";

	// 请求码为选择车型
	private static final int CHOSE_CAR_TYPE = 0;

	/**
	 * Set in onCreate before any request is built, since saveCar hands it to the request and the
	 * type picker intent.
	 */
	protected Context mContext;
	protected LinearLayout backLinearLayout;
	protected TextView titleTextView;
	protected EditText carCardEditText;
	protected TextView choseBrandTextView;
	protected EditText carColorEditText;
	protected Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayoutId is called here, before findViews, so a subclass's own layout is already
		// inflated when its ids are looked up.
		setContentView(getLayoutId());
		mContext = this;
		findViews();
		init();
		addListeners();
	}

	protected int getLayoutId() {
		return R.layout.activity_add_car_layout;
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		carCardEditText = (EditText) findViewById(R.id.et_carcard);
		choseBrandTextView = (TextView) findViewById(R.id.tv_chose_brand);
		carColorEditText = (EditText) findViewById(R.id.et_carcolor);
		submitButton = (Button) findViewById(R.id.btn_add);
	}

	@Override
	public void init() {
		titleTextView.setText("添加车辆");
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		choseBrandTextView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		case R.id.tv_chose_brand:
			startActivityForResult(new Intent(mContext, ChoseCarTypeActivity.class), CHOSE_CAR_TYPE);
			break;
		case R.id.btn_add:
		// btn_modify shares this branch so the edit subclass, whose button has that id, runs the
		// same validate-then-submit path.
		case R.id.btn_modify:
			if (verifyCar()) {
				// The progress dialog is shown only after validation passes; both response
				// handlers dismiss it.
				showDialog();
				submit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
	 * plate, invalid plate, type label still showing the placeholder, empty colour, invalid
	 * colour. For example, a valid plate with no type chosen shows the type prompt and returns
	 * false without looking at the colour.
	 */
	private boolean verifyCar() {
		String carCard = carCardEditText.getText().toString().trim();
		String carColor = carColorEditText.getText().toString().trim();
		if (TextUtils.isEmpty(carCard)) {
			showToast("请输入车牌号");
		} else if (!StringUtil.isCarCardValid(carCard)) {
			showToast("请输入正确的车牌号");
		} else if (choseBrandTextView.getText().toString().equals("请选择车型")) {
			showToast("请选择车型");
		} else if (TextUtils.isEmpty(carColor)) {
			showToast("请输入车身颜色");
		} else if (!StringUtil.isCarColorValid(carColor)) {
			showToast("请输入正确的车身颜色");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 提交参数：brand车型、card车牌、color颜色
	 */
	protected Map<String, String> getCarParams() {
		Map<String, String> params = new HashMap<String, String>();
		// brand is sent as the label text untrimmed, while card and colour are trimmed the same
		// way verifyCar reads them.
		params.put("brand", choseBrandTextView.getText().toString());
		params.put("card", carCardEditText.getText().toString().trim());
		params.put("color", carColorEditText.getText().toString().trim());
		return params;
	}

	protected void submit() {
		// Result code 1 tells the caller a car was added; the edit subclass passes 2.
		saveCar(RequestUrl.ADD_CAR_URL, getCarParams(), 1, "车辆添加成功");
	}

	/**
	 * 保存车辆，成功后以resultCode返回车库
	 */
	protected void saveCar(String url, Map<String, String> params, final int resultCode,
			final String successMessage) {
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultObject) {
						CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
						dismissDialog();
						// Only msgCode "0" counts as success; any other code keeps the screen open
						// and shows the server message.
						if ("0".equals(checkInfo.getMsgCode())) {
							showToast(successMessage);
							setResult(resultCode);
							finish();
						} else {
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
				}, params);
		// Timeout comes from ClientData.TIME_OUT, with one retry and Volley's default backoff
		// multiplier.
		jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(ClientData.TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the type request updates the label; a cancelled pick keeps the
		// previous text.
		if (requestCode == CHOSE_CAR_TYPE && resultCode == RESULT_OK) {
			choseBrandTextView.setText(data.getStringExtra("carType"));
		}
	}
}
