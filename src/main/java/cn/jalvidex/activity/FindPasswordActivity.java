/*
 * Resets the password for the phone number passed in the "phone" extra, using an SMS code and a
 * new password. Pressing the button runs verifyFind, which checks the inputs and stores them in
 * fields. Only if that passes does findPassword queue a POST whose getParams reads those fields. A
 * msgCode of "0" counts as success and finishes the screen; any other code shows the server's
 * message, and network errors show a timeout or a general toast.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import cn.jalvidex.utils.SecurityUtil;
import cn.jalvidex.utils.StringUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码
 */

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "FindPasswordActivity";

	private Context mContext;
	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private TextView phonenumView;// 已发送验证码到的手机号
	private EditText authCodeView;// 短信验证码
	private EditText newPwdView;// 新密码
	private EditText confirmPwdView;// 确认新密码
	private Button findPwdButton;
	/**
	 * These four are filled by verifyFind and read later by getParams, so verifyFind must run
	 * before the request is built.
	 */
	private String phone;
	private String authCode;
	private String newPwd;
	private String confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_layout);
		mContext = this;
		phone = getIntent().getStringExtra("phone");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) this
				.findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) this.findViewById(R.id.tv_top_title);
		phonenumView = (TextView) findViewById(R.id.tv_phonenum);
		authCodeView = (EditText) findViewById(R.id.et_authcode);
		newPwdView = (EditText) findViewById(R.id.et_new_pwd);
		confirmPwdView = (EditText) findViewById(R.id.et_confirm_pwd);
		findPwdButton = (Button) findViewById(R.id.btn_findpwd);
	}

	@Override
	public void init() {
		titleTextView.setText("找回密码");
		phonenumView.setText(phone);
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		findPwdButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		case R.id.btn_findpwd:
			if (verifyFind()) {
				// The dialog is shown before the request, and each callback dismisses it.
				showDialog();
				findPassword();
			}
		default:
			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure, which shows a toast. For example, the
	 * code "12345" fails with the six-digit message. Only a minimum length is checked, so
	 * "1234567" passes.
	 */
	private boolean verifyFind() {
		authCode = authCodeView.getText().toString();
		if (TextUtils.isEmpty(authCode)) {
			showToast("请输入短信验证码");
			return false;
		} else if (authCode.length() < 6) {
			showToast("请输入6位短信验证码");
			return false;
		}
		newPwd = newPwdView.getText().toString();
		if (TextUtils.isEmpty(newPwd)) {
			showToast("请输入新密码");
			return false;
		} else if (newPwd.length() < 6) {
			showToast("新密码长度不能少于6位");
			return false;
		}
		confirmPwd = confirmPwdView.getText().toString();
		if (TextUtils.isEmpty(confirmPwd)) {
			showToast("请输入确认新密码");
			return false;
		} else if (confirmPwd.length() < 6) {
			showToast("确认新密码长度不能少于6位");
			return false;
		} else if (!confirmPwd.equals(newPwd)) {
			showToast("确认新密码与新密码不一致");
			return false;
		}
		return true;
	}

	private void findPassword() {
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext, RequestUrl.FIND_PASSWORD_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultObject) {
						CheckInfo checkInfo = StringUtil
								.getCheckInfo(resultObject);
						// The dialog is closed on both branches before the toast.
						if ("0".equals(checkInfo.getMsgCode())) {
							dismissDialog();
							showToast("修改密码成功");
							finish();
						} else {
							dismissDialog();
							showToast(checkInfo.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// This uses android.util.Log, not the project's Log class that the other
						// screens import.
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						showRequestErrorToast(error);
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				params.put("validateCode", authCode);
				// The new password goes out as the result of SecurityUtil.encryptMD5 under
				// "cipher", not as typed.
				params.put("cipher", SecurityUtil.encryptMD5(newPwd));
				return params;
			}

		};

		// The policy allows one retry, so at most two attempts are made. Volley grows the timeout
		// by timeout × multiplier; with the default multiplier of 1, the retry waits 2 ×
		// ClientData.TIME_OUT.
		jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
				ClientData.TIME_OUT,
				1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
}
