/*
 * Lets a logged-in user change their password. The old, new and confirmation fields are checked on
 * the device, then the MD5 hashes of the old and new passwords are posted to MODIFY_PASSWORD_URL.
 * onCreate wires the views, the title and the listeners in that order. On success, the saved login
 * password is removed so the login screen no longer prefills the old one, and the screen closes.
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
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.SecurityUtil;
import cn.jalvidex.utils.StringUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ModifyPasswordActivity";
	private Context mContext;

	private EditText oldPwdView;
	private EditText newPwdView;
	private EditText confirmPwdView;
	private Button modifyPwdButton;
	private LinearLayout backLinearLayout;
	private TextView titleTextView;

	/**
	 * verifyModify fills these and modifyPasswod reads them. confirmPwd is used only for the match
	 * check.
	 */
	private String oldPwd;
	private String newPwd;
	private String confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd_layout);
		mContext = this;
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		oldPwdView = (EditText) findViewById(R.id.et_old_pwd);
		newPwdView = (EditText) findViewById(R.id.et_new_pwd);
		confirmPwdView = (EditText) findViewById(R.id.et_confirm_pwd);
		modifyPwdButton = (Button) findViewById(R.id.btn_modifypwd);
	}

	@Override
	public void init() {
		titleTextView.setText("修改密码");
	}

	@Override
	public void addListeners() {
		// Unlike the login screen, this screen keeps the back control and maps it to
		// onBackPressed.
		backLinearLayout.setOnClickListener(this);
		modifyPwdButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		case R.id.btn_modifypwd:
			if (verifyModify()) {
				showDialog();
				modifyPasswod();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the old, new and confirmation values in that order, stopping at the first failure
	 * with its own toast. Each must be non-empty and at least 6 characters, and the confirmation
	 * must equal the new password exactly, case included. Example: new "abc123" with confirm
	 * "abc12" fails the length check, and confirm "ABC123" fails the match check.
	 */
	private boolean verifyModify() {
		boolean result = false;
		oldPwd = oldPwdView.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			showToast("请输入原始密码");
		} else if (oldPwd.length() < 6) {
			showToast("原始密码长度不能少于6位");
		} else {
			newPwd = newPwdView.getText().toString();
			if (TextUtils.isEmpty(newPwd)) {
				showToast("请输入新密码");
			} else if (newPwd.length() < 6) {
				showToast("新密码长度不能少于6位");
			} else {
				confirmPwd = confirmPwdView.getText().toString();
				if (TextUtils.isEmpty(confirmPwd)) {
					showToast("请输入确认新密码");
				} else if (confirmPwd.length() < 6) {
					showToast("确认新密码长度不能少于6位");
				} else if(!confirmPwd.equals(newPwd)){
					showToast("确认新密码与新密码不一致");
				}else {
					result = true;
				}
			}
		}
		return result;
	}

	private void modifyPasswod() {
		Map<String, String> params = new HashMap<String, String>();
		// Both values are hashed with SecurityUtil.encryptMD5, the same way login hashes its
		// "cipher" value.
		params.put("newCipher", SecurityUtil.encryptMD5(newPwd));
		params.put("cipher", SecurityUtil.encryptMD5(oldPwd));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				mContext, RequestUrl.MODIFY_PASSWORD_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultObject) {
						CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
						// The dialog is closed before finish() so it does not outlive the
						// activity.
						if ("0".equals(checkInfo.getMsgCode())) {
							dismissDialog();
							// Only the saved password is removed. The saved phone stays, so the
							// next login form is prefilled with the phone number alone.
							SPUtils.remove(mContext, "user_login_password");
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
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						showRequestErrorToast(error);
					}
				}, params);
		// Same policy as login: ClientData.TIME_OUT as the initial timeout and a single retry.
		jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
				ClientData.TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
}
