/*
 * Collects a phone number and password, checks them on the device, posts a login request, and
 * routes the user according to the server's answer. onCreate runs findViews, init and addListeners
 * in that order, so the views exist before init fills them from saved preferences and before the
 * listeners are attached. A login click checks the network and runs verifyLogin, which also stores
 * the entered values in the phone and password fields. It then shows a dialog and calls
 * loginRequet; the success callback saves those fields and passes the JSON to parseResponse, which
 * opens either MainActivityV2 or ShopsActivity. Leaving through the back key takes two presses
 * within two seconds.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvidex.AppManager;
import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.bean.UserBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.AppUtil;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.SecurityUtil;
import cn.jalvidex.utils.StringUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";
	private Context mContext;

	private EditText phoneEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private TextView registerTextView;
	private TextView forgetPwdTextView;
	private LinearLayout backLinearLayout;
	private TextView titleTextView;

	/**
	 * Only verifyLogin assigns these, and the asynchronous success callback in loginRequet reads
	 * them later to save the credentials.
	 */
	private String phone;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		mContext = this;
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);

		phoneEditText = (EditText) findViewById(R.id.et_phone);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		forgetPwdTextView = (TextView) findViewById(R.id.tv_forget_pwd);
		registerTextView = (TextView) findViewById(R.id.tv_register);
	}

	@Override
	public void init() {
		// This screen hides the back control, so the back key is the only way out, and it goes
		// through the double-press exit below.
		backLinearLayout.setVisibility(View.GONE);
		titleTextView.setText("登录");

		// Prefills from the preference keys that the login success callback writes. A missing key
		// returns the "" default, so the field stays empty.
		String savePhoneString = (String) SPUtils
				.get(this, "user_login_phone", "");
		if (!TextUtils.isEmpty(savePhoneString)) {
			phoneEditText.setText(savePhoneString);
		}

		String savePasswordString = (String) SPUtils.get(this,
				"user_login_password", "");
		if (!TextUtils.isEmpty(savePasswordString)) {
			passwordEditText.setText(savePasswordString);
		}

		// The <u> tag passed through Html.fromHtml underlines both labels so they read as links.
		forgetPwdTextView.setText(Html.fromHtml("<u>忘记密码</u>"));
		registerTextView.setText(Html.fromHtml("<u>立即注册</u>"));
	}

	@Override
	public void addListeners() {
		loginButton.setOnClickListener(this);
		forgetPwdTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_login:
			// Connectivity is checked before validation, so when offline the click only shows a
			// toast and sends no request.
			if (!AppUtil.isNetworkOk(mContext)) {
				showToast(R.string.not_network);
				return;
			}
			if (verifyLogin()) {
				// The dialog opens before the request is queued. Every callback path closes it:
				// the error listener, the non-zero msgCode branch, and parseResponse on success.
				showDialog();
				loginRequet();
			}
			break;
		case R.id.tv_forget_pwd:
			intent = new Intent(mContext, GetAuthCodeActivity.class);
			// Both links open GetAuthCodeActivity and differ only in the "type" extra: 0 here and
			// 1 for registration.
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.tv_register:
			intent = new Intent(mContext, GetAuthCodeActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order, and the first failure shows its own toast and returns false. The
	 * password is read only after the phone passes. Example: "1380000" (7 characters) gets the
	 * length toast. An 11-character string rejected by StringUtil.isPhoneNumberValid gets the
	 * format toast. Length is only a minimum, so longer strings go on to the format check. The
	 * password must be non-empty and at least 6 characters.
	 */
	private boolean verifyLogin() {
		boolean result = false;
		phone = phoneEditText.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else if (phone.length() < 11) {
			showToast("请输入11位手机号码");
		} else if (!StringUtil.isPhoneNumberValid(phone)) {
			showToast("请检查手机号码格式");
		} else {
			password = passwordEditText.getText().toString();
			if (TextUtils.isEmpty(password)) {
				showToast("请输入密码");
			} else if (password.length() < 6) {
				showToast("密码长度不能少于6位");
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Sends the phone number as entered and the password hashed by SecurityUtil.encryptMD5 under
	 * the key "cipher".
	 */
	private void loginRequet() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobilePhone", phone);
		params.put("cipher", SecurityUtil.encryptMD5(password));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext, RequestUrl.LOGIN_URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						CheckInfo checkInfo = StringUtil
								.getCheckInfo(jsonObject);
						// A msgCode of "0" is the only success case. Credentials are saved only
						// then, so a rejected attempt never overwrites the stored phone and
						// password.
						if ("0".equals(checkInfo.getMsgCode())) {
							SPUtils.put(mContext, "user_login_phone", phone);
							SPUtils.put(mContext, "user_login_password",
									password);
							parseResponse(jsonObject);
						} else {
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
				}, params, true);
		// Volley's DefaultRetryPolicy takes the initial timeout (ClientData.TIME_OUT), the number
		// of retries (1) and the backoff multiplier, so a timed-out login is sent at most twice.
		jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
				ClientData.TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	private void testRequest() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", "13800000000");
		params.put("sid", "1");
		params.put("carCard", "鄂A88888");
		params.put("productType", "1");
		params.put("productId", "1");
		params.put("orderDateTime", "2015-4-10 10:10:10");
		params.put("userCarTime", "2015-4-10 10:10:10");
		params.put("carPark", "示例路1号楼下");
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext, RequestUrl.LOGIN_URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						showToast(R.string.net_request_error);
					}
				}, params);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	/**
	 * Stores the returned token in ClientData.token. Each "member" element becomes a UserBean
	 * through Gson, and its "store" string becomes a StoreBean, so users and stores are filled in
	 * step, index by index. The server's "counts" value chooses the route. Example: with counts 1,
	 * the first user and store are saved to preferences and the home page opens. With counts 3,
	 * both lists stay in ClientData and ShopsActivity opens.
	 */
	private void parseResponse(JSONObject resultObject) {
		ClientData.token = resultObject.optString("token");
		int counts = resultObject.optInt("counts");

		JSONArray members = resultObject.optJSONArray("member");
		List<UserBean> users = new ArrayList<UserBean>();
		List<StoreBean> stores = new ArrayList<StoreBean>();
		JSONObject memberObject = null;
		UserBean user = null;
		StoreBean store = null;

		Gson gson = new Gson();
		// If an element's getJSONObject throws, the exception is printed and the loop moves on.
		// Neither list gets an entry for it, so the two lists keep matching indexes.
		for (int i = 0; i < members.length(); i++) {
			try {
				memberObject = members.getJSONObject(i);
				user = gson.fromJson(memberObject.toString(), UserBean.class);
				users.add(user);
				store = gson
						.fromJson(memberObject.optString("store"), StoreBean.class);
				stores.add(store);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Closed after parsing and before either navigation, so the dialog does not outlive this
		// activity.
		dismissDialog();
		if (counts == 1) {
			SPUtils.setObject(this, "user", users.get(0));
			SPUtils.setObject(this, "store", stores.get(0));
			goHomePage();
		} else {
			ClientData.users = users;
			ClientData.stores = stores;
			Intent intent = new Intent(this, ShopsActivity.class);
			startActivity(intent);
			// Finishing here means pressing back on the next screen does not return to the login
			// form.
			finish();
		}
	}

	private void goHomePage() {
		Intent intent = new Intent(mContext, MainActivityV2.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Set by the first back press and cleared by a delayed runnable 2000 ms later.
	 */
	private boolean isBackPressed = false;

	/**
	 * Example: a press at 0 s shows the toast. A second press at 1.5 s reports
	 * MobclickAgent.onKillProcess and exits through AppManager. A press at 2.5 s counts as a first
	 * press again. Each press posts its own reset, so a reset from an earlier press can clear the
	 * flag sooner than 2 s after a later one.
	 */
	private void doublePressBackToast() {
		if (!isBackPressed) {
			isBackPressed = true;
			showToast("再次点击返回退出程序");
		} else {
			MobclickAgent.onKillProcess(this);
			AppManager.getAppManager().appExit();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isBackPressed = false;
			}
		}, 2000);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handling back on key-up and returning true consumes the event, so the default back
		// action never finishes this screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doublePressBackToast();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
