/*
 * Collects a phone number to request a verification SMS, or acts as the entry step of
 * registration, depending on the "type" extra. With type 0, which is also the default when the
 * extra is absent, the button validates the number and posts it to the server. On success it opens
 * FindPasswordActivity with the phone and closes itself. Any other type only changes the title and
 * hint, and the button goes straight to RegisterActivity without checking or sending anything.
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
 * 获取验证码界面
 * 
 */
public class GetAuthCodeActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "GetAuthCodeActivity";
	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private EditText phoneView;
	private Button getCodeButton;
	private TextView hintTextView;
	/**
	 * Set by verifyPhone and read later by the response handler, so it holds the number that was
	 * actually sent.
	 */
	private String phone;
	private Context mContext;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_authcode_layout);
		mContext = this;
		type = getIntent().getIntExtra("type", 0);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		hintTextView = (TextView) findViewById(R.id.tv_hint);
		phoneView = (EditText) findViewById(R.id.et_phone);
		getCodeButton = (Button) findViewById(R.id.btn_get_authcode);
	}

	@Override
	public void init() {
		String hintCommon = "我们会给您发送一条验证码短信，请注意查收。";
		// Both hints end with the same shared sentence about the SMS.
		if (type == 0) {
			titleTextView.setText("找回密码");
			hintTextView.setText("请输入您注册时填写的手机号，" + hintCommon);
		} else {//注册
			titleTextView.setText("注册");
			hintTextView.setText("请输入您填写的真实手机号码，" + hintCommon);
		}
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		case R.id.btn_get_authcode:
			if (type == 0) {
				if (verifyPhone()) {
					showDialog();
					getAuthCode();
				}
			} else {
				Intent intent = new Intent(mContext, RegisterActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 验证手机号码
	 */
	private boolean verifyPhone() {
		// Checks run in order and stop at the first failure, showing one toast. For example,
		// "1381234" is not empty but has 7 characters, so it fails the length check before the
		// format check runs.
		boolean result = false;
		phone = phoneView.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else if (phone.length() < 11) {
			showToast("请输入11位手机号码");
		} else if (!StringUtil.isPhoneNumberValid(phone)) {
			showToast("请检查手机号码格式");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 请求验证码数据
	 */
	private void getAuthCode() {
		// Only the mobile number is posted; the dialog shown by onClick is dismissed in either
		// callback.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext, RequestUrl.GET_AUTHCODE_URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						CheckInfo checkInfo = StringUtil
								.getCheckInfo(jsonObject);
						if ("0".equals(checkInfo.getMsgCode())) {	
							dismissDialog();
							showToast("验证码发送成功，请查收短信");
							Intent intent = new Intent(mContext, FindPasswordActivity.class);
							intent.putExtra("phone", phone);
							startActivity(intent);
							// Finishing here means back from FindPasswordActivity returns to the
							// screen before this one.
							finish();
						} else {
							dismissDialog();
							showToast(checkInfo.getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e(TAG,
								volleyError.getMessage(), volleyError);
						dismissDialog();
						showRequestErrorToast(volleyError);
					}
				}, params, true);
		// One retry with the shared timeout, so an unanswered request is sent at most twice.
		jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(ClientData.TIME_OUT,
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

}
