/*
 * Member tab: shows the saved user's name, fetches the balance from the server, and links to
 * orders, packages, purchase and usage records, addresses, password change and logout. The balance
 * is fetched once on view creation and again on resume whenever the shared NEED_REFRESH_BALANCE
 * flag is set, and getBalance clears that flag itself. Network errors and logout call into the
 * host activity, so it must be a BaseActivityV2.
 */
package cn.jalvidex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvidex.R;
import cn.jalvidex.activity.AddressActivity;
import cn.jalvidex.activity.BaseActivityV2;
import cn.jalvidex.activity.ModifyPasswordActivity;
import cn.jalvidex.activity.MyPackageListActivity;
import cn.jalvidex.activity.OrderListActivity;
import cn.jalvidex.activity.PackageBuyRecordListActivity;
import cn.jalvidex.activity.PackageConsumeRecordListActivity;
import cn.jalvidex.activity.ProductBuyRecordListActivity;
import cn.jalvidex.activity.ServicePurchaseRecordListActivity;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.UserBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.StringUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的：会员信息、余额与各记录入口
 */
public class SelfFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "SelfFragment";
	private Context mContext;
	private TextView welcomeTextView;
	private TextView balanceTextView;
	/**
	 * The order only has to match entries; every id must exist in fragment_self or addListeners
	 * throws on a null view.
	 */
	private int[] entryIds = { R.id.tv_record, R.id.tv_link_package, R.id.tv_package_buy_record,
			R.id.tv_package_consume_record, R.id.tv_service_consume_record,
			R.id.tv_product_consume_record, R.id.tv_myaddress, R.id.tv_modify_password, R.id.btn_logout };
	private View[] entries = new View[entryIds.length];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		return inflater.inflate(R.layout.fragment_self, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		init();
		addListeners();
		getBalance();
	}

	private void findViews(View view) {
		welcomeTextView = (TextView) view.findViewById(R.id.tv_welcome);
		balanceTextView = (TextView) view.findViewById(R.id.tv_balance);
		for (int i = 0; i < entryIds.length; i++) {
			entries[i] = view.findViewById(entryIds[i]);
		}
	}

	private void init() {
		// Expects a UserBean saved under the "user" key.
		UserBean user = SPUtils.getObject(mContext, "user", UserBean.class);
		welcomeTextView.setText(user.getName());
	}

	private void addListeners() {
		for (View entry : entries) {
			entry.setOnClickListener(this);
		}
	}

	/**
	 * 获取会员在本店的余额（同时满足待刷新的标记）
	 */
	public void getBalance() {
		// Cleared before the request is queued, so the onResume that follows onViewCreated sees
		// false and sends no second request; a failed request does not set it back.
		ClientData.NEED_REFRESH_BALANCE = false;
		// Sent with an empty parameter map.
		Map<String, String> params = new HashMap<String, String>();
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
				RequestUrl.GET_BALANCE_URL, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CheckInfo checkInfo = StringUtil.getCheckInfo(response);
						if ("0".equals(checkInfo.getMsgCode())) {
							// The balance is wrapped as currency: for "12.50" the label reads
							// ￥12.50元, and a missing key gives "" from optString, so ￥元.
							balanceTextView.setText("￥" + response.optString("balance") + "元");
						} else {
							// Any code other than "0" shows the server message as a long toast and
							// leaves the balance label as it was.
							Toast.makeText(mContext, checkInfo.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						((BaseActivityV2) mContext).showRequestErrorToast(error);
					}
				}, params);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches only when the flag was set after the last getBalance; returning from another
		// screen with the flag still false sends nothing.
		if (ClientData.NEED_REFRESH_BALANCE) {
			getBalance();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_record:
			intent = new Intent(mContext, OrderListActivity.class);
			break;
		case R.id.tv_link_package:
			intent = new Intent(mContext, MyPackageListActivity.class);
			break;
		case R.id.tv_package_buy_record:
			intent = new Intent(mContext, PackageBuyRecordListActivity.class);
			break;
		case R.id.tv_package_consume_record:
			intent = new Intent(mContext, PackageConsumeRecordListActivity.class);
			break;
		case R.id.tv_service_consume_record:
			intent = new Intent(mContext, ServicePurchaseRecordListActivity.class);
			break;
		case R.id.tv_product_consume_record:
			intent = new Intent(mContext, ProductBuyRecordListActivity.class);
			break;
		case R.id.tv_myaddress:
			intent = new Intent(mContext, AddressActivity.class);
			intent.putExtra("entrance", "main");
			break;
		case R.id.tv_modify_password:
			intent = new Intent(mContext, ModifyPasswordActivity.class);
			break;
		case R.id.btn_logout:
			// Logout removes only the stored password, then hands over to the host's reLogin; it
			// returns early so no activity is started here.
			SPUtils.remove(mContext, "user_login_password");
			((BaseActivityV2) getActivity()).reLogin();
			return;
		default:
			return;
		}
		getActivity().startActivity(intent);
	}
}
