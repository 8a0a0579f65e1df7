/*
 * Lets the user buy one package: it shows the package passed in the launching intent, lets them
 * pick up to three service cars, and posts the order. onCreate binds the views and fills them,
 * then shows a progress dialog while a post token is fetched. Each car slot opens GarageActivity
 * for a result, and the chosen plate is written back into that slot's text. The buy button runs
 * verifyBuy, which turns the slot texts into the shared carCards string, then a confirm dialog,
 * then buyPackage, which sends carCards with the postToken stored earlier.
 */
package cn.jalvidex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.PackageBean;
import cn.jalvidex.bean.UserBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.StringUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PackagePurchaseActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "PackagePurchaseActivity";

	/**
	 * Read once in onCreate and dereferenced by init, verifyBuy and buyPackage, so the "package"
	 * extra must be present.
	 */
	private PackageBean packageBean;

	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private TextView packageNameTextView;
	private TextView packagePriceView;
	private LinearLayout choseCar1LinearLayout;
	private TextView choseCar1TextView;
	private LinearLayout choseCar2LinearLayout;
	private TextView choseCar2TextView;
	private LinearLayout choseCar3LinearLayout;
	private TextView choseCar3TextView;
	private LinearLayout choseCarsHint;
	private TextView userNameView;
	private TextView userPhoneView;
	private Button buyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_purchase_layout);
		packageBean = (PackageBean) getIntent().getSerializableExtra("package");
		findViews();
		init();
		addListeners();
		// The progress dialog opened here covers the token request; both of its callbacks dismiss
		// it.
		showDialog();
		getPostToken();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		packageNameTextView = (TextView) findViewById(R.id.tv_package_name);
		packagePriceView = (TextView) findViewById(R.id.tv_package_price);
		choseCar1LinearLayout = (LinearLayout) findViewById(R.id.ll_chose_car1);
		choseCar1TextView = (TextView) findViewById(R.id.tv_chose_car1);
		choseCar2LinearLayout = (LinearLayout) findViewById(R.id.ll_chose_car2);
		choseCar2TextView = (TextView) findViewById(R.id.tv_chose_car2);
		choseCar3LinearLayout = (LinearLayout) findViewById(R.id.ll_chose_car3);
		choseCar3TextView = (TextView) findViewById(R.id.tv_chose_car3);
		choseCarsHint = (LinearLayout) findViewById(R.id.ll_chose_cars_hint);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		userPhoneView = (TextView) findViewById(R.id.tv_user_phone);
		buyButton = (Button) findViewById(R.id.btn_buy);
	}

	@Override
	public void init() {
		titleTextView.setText("购买套餐");
		packageNameTextView.setText(packageBean.getName());
		packagePriceView.setText("￥：" + packageBean.getPrice() + "元");
		// Only type 1 packages show car slots, and only for a limit of 1 to 3; any other limit or
		// type shows none and skips car checks when buying.
		if (packageBean.getType() == 1) {// 类型为1的套餐，按限定车辆数显示车辆选择
			switch (packageBean.getLimitCarNumber()) {
			case 1:
				choseCar1LinearLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				choseCar1LinearLayout.setVisibility(View.VISIBLE);
				choseCar2LinearLayout.setVisibility(View.VISIBLE);
				// The hint row appears only when more than one slot is offered.
				choseCarsHint.setVisibility(View.VISIBLE);
				break;
			case 3:
				choseCar1LinearLayout.setVisibility(View.VISIBLE);
				choseCar2LinearLayout.setVisibility(View.VISIBLE);
				choseCar3LinearLayout.setVisibility(View.VISIBLE);
				choseCarsHint.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		// The stored "user" object is dereferenced without a check, so it must already be saved
		// before this screen opens.
		UserBean user = SPUtils.getObject(this, "user", UserBean.class);
		userNameView.setText(user.getName());
		userPhoneView.setText(user.getMobilePhone());
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		choseCar1TextView.setOnClickListener(this);
		choseCar2TextView.setOnClickListener(this);
		choseCar3TextView.setOnClickListener(this);
		buyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The request code passed to startActivityForResult names the slot (0, 1 or 2);
		// onActivityResult uses the same codes to write the result back.
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		case R.id.tv_chose_car1:
			Intent intent1 = new Intent(this, GarageActivity.class);
			intent1.putExtra("entrance", "addorder");
			startActivityForResult(intent1, 0);
			break;
		case R.id.tv_chose_car2:
			Intent intent2 = new Intent(this, GarageActivity.class);
			intent2.putExtra("entrance", "addorder");
			startActivityForResult(intent2, 1);
			break;
		case R.id.tv_chose_car3:
			Intent intent3 = new Intent(this, GarageActivity.class);
			intent3.putExtra("entrance", "addorder");
			startActivityForResult(intent3, 2);
			break;
		case R.id.btn_buy:
			// The confirm dialog appears only after verifyBuy has passed and has set carCards.
			if (verifyBuy()) {
				showConfirmDialog();// 弹窗确认下单
			}
			break;
		default:
			break;
		}
	}

	private String serviceCar1;
	private String serviceCar2;
	private String serviceCar3;
	/**
	 * Starts empty and is only overwritten by verifyBuy, so for a package with no car slots it is
	 * sent as an empty string.
	 */
	private String carCards = "";// 最终提交给服务器的车牌，以;隔开
	/**
	 * Stays null until the token response arrives, so a purchase confirmed before that, or after
	 * the token request fails, sends a null value.
	 */
	private String postToken;

	// 验证购买
	private boolean verifyBuy() {
		if (packageBean.getType() == 1) {// 类型为1的套餐，验证所选车辆
			switch (packageBean.getLimitCarNumber()) {
			case 1:
				serviceCar1 = choseCar1TextView.getText().toString();
				if (serviceCar1.equals("请选择服务车辆")) {
					showToast("请选择服务车辆");
					return false;
				} else {
					carCards = serviceCar1;
				}
				break;
			case 2:
				serviceCar1 = choseCar1TextView.getText().toString();
				serviceCar2 = choseCar2TextView.getText().toString();
				if (serviceCar1.equals("请选择服务车辆")
						&& serviceCar2.equals("请选择服务车辆")) {
					showToast("请至少选择一辆服务车辆");
					return false;
				}

				if (!(serviceCar1.equals("请选择服务车辆") || serviceCar2
						.equals("请选择服务车辆"))) {
					if (serviceCar2.equals(serviceCar1)) {
						showToast("第二辆服务车辆不能与第一辆相同");
						return false;
					}

					carCards = serviceCar1 + ";" + serviceCar2;
				}

				if (!serviceCar1.equals("请选择服务车辆")
						|| !serviceCar2.equals("请选择服务车辆")) {
					if (serviceCar1.equals("请选择服务车辆")) {
						carCards = serviceCar2;
					}
					if (serviceCar2.equals("请选择服务车辆")) {
						carCards = serviceCar1;
					}
				}

				break;
			case 3:
				serviceCar1 = choseCar1TextView.getText().toString();
				serviceCar2 = choseCar2TextView.getText().toString();
				serviceCar3 = choseCar3TextView.getText().toString();

				// For three slots the checks below run in order, and every branch rewrites
				// carCards.
				if (serviceCar1.equals("请选择服务车辆")
						&& serviceCar2.equals("请选择服务车辆")
						&& serviceCar3.equals("请选择服务车辆")) {
					showToast("请至少选择一辆服务车辆");
					return false;
				}

				// When all three are filled, they must be pairwise distinct and are sent in slot
				// order, e.g. "A;B;C".
				if (!(serviceCar1.equals("请选择服务车辆")
						|| serviceCar2.equals("请选择服务车辆") || serviceCar3
							.equals("请选择服务车辆"))) {
					if (serviceCar2.equals(serviceCar1)) {
						showToast("第二辆服务车辆不能与第一辆相同");
						return false;
					} else if (serviceCar3.equals(serviceCar1)
							|| serviceCar3.equals(serviceCar2)) {
						showToast("第三辆服务车辆不能与前两辆相同");
						return false;
					}

					carCards = serviceCar1 + ";" + serviceCar2 + ";"
							+ serviceCar3;
				}

				// With some slots empty, the three blocks below run one after another, and each
				// filled slot resets carCards to itself and then appends the other filled ones. So
				// the last filled slot leads: slot1 "A", slot2 empty, slot3 "B" gives "A;B" after
				// the first block, then "B;A" after the third.
				if (serviceCar1.equals("请选择服务车辆")
						|| serviceCar2.equals("请选择服务车辆") || serviceCar3
							.equals("请选择服务车辆")) {
					if (!serviceCar1.equals("请选择服务车辆")) {
						carCards = serviceCar1;
						if (!serviceCar2.equals("请选择服务车辆")) {
							if (serviceCar2.equals(serviceCar1)) {
								showToast("第二辆服务车辆不能与第一辆相同");
								return false;
							} else {
								carCards += ";" + serviceCar2;
							}
						}
						if (!serviceCar3.equals("请选择服务车辆")) {
							if (serviceCar3.equals(serviceCar1)) {
								showToast("第三辆服务车辆不能与第一辆相同");
								return false;
							} else {
								carCards += ";" + serviceCar3;
							}
						}
					}
					if (!serviceCar2.equals("请选择服务车辆")) {
						carCards = serviceCar2;
						if (!serviceCar1.equals("请选择服务车辆")) {
							if (serviceCar1.equals(serviceCar2)) {
								showToast("第二辆服务车辆不能与第一辆相同");
								return false;
							} else {
								carCards += ";" + serviceCar1;
							}
						}
						if (!serviceCar3.equals("请选择服务车辆")) {
							if (serviceCar3.equals(serviceCar2)) {
								showToast("第三辆服务车辆不能与第二辆相同");
								return false;
							} else {
								carCards += ";" + serviceCar3;
							}
						}
					}
					if (!serviceCar3.equals("请选择服务车辆")) {
						carCards = serviceCar3;
						if (!serviceCar1.equals("请选择服务车辆")) {
							if (serviceCar1.equals(serviceCar3)) {
								showToast("第三辆服务车辆不能与第一辆相同");
								return false;
							} else {
								carCards += ";" + serviceCar1;
							}
						}
						if (!serviceCar2.equals("请选择服务车辆")) {
							if (serviceCar2.equals(serviceCar3)) {
								showToast("第三辆服务车辆不能与第二辆相同");
								return false;
							} else {
								carCards += ";" + serviceCar2;
							}
						}
					}
				}

				break;
			default:
				break;
			}
		}
		// Also reached for non-type-1 packages and for limits outside 1 to 3 without any check.
		return true;
	}

	// 弹窗提示确认下单
	public void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要购买该套餐吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDialog();
						buyPackage();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Posts the saved login phone, or an empty string if none is stored. A missing "PostToken" key
	 * in the reply yields an empty string through optString.
	 */
	private void getPostToken() {
		Map<String, String> params = new HashMap<String, String>();
		String mobile = (String) SPUtils.get(this, "user_login_phone", "");
		params.put("mobile", mobile);

		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				this, RequestUrl.GET_POST_TOKEN_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultObject) {
						postToken = resultObject.optString("PostToken");
						dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure postToken stays null, and the user only sees the error toast.
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						showRequestErrorToast(error);
					}
				},
				params, false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	/**
	 * Sends the package id, the carCards built by verifyBuy and the token from getPostToken, so it
	 * depends on both having run first.
	 */
	private void buyPackage() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dinnerId", String.valueOf(packageBean.getDinnerId()));
		params.put("carCards", carCards);
		params.put("PostToken", postToken);
		Log.e(TAG, "dinnerId: " + params.get("dinnerId") + " carCards: " + carCards);
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				this, RequestUrl.BUY_PACKAGE_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultObject) {
						CheckInfo checkInfo = StringUtil
								.getCheckInfo(resultObject);
						// Message code "0" means accepted, so the screen closes. Any other code
						// shows the server's message and leaves the screen open for another try.
						if ("0".equals(checkInfo.getMsgCode())) {
							dismissDialog();
							showToast("套餐购买请求已提交");
							PackagePurchaseActivity.this.finish();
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
		// Volley's DefaultRetryPolicy takes the timeout in milliseconds, a retry count and a
		// backoff multiplier. With one retry, the purchase POST is resent once if the first
		// attempt times out.
		jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(ClientData.TIME_OUT,
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode: " + requestCode + " resultCode: " + resultCode);
		if (resultCode == 1) {
			String carNumber = data.getStringExtra("car");
			// An unknown request code leaves every slot unchanged.
			switch (requestCode) {
			case 0:
				choseCar1TextView.setText(carNumber);
				break;
			case 1:
				choseCar2TextView.setText(carNumber);
				break;
			case 2:
				choseCar3TextView.setText(carNumber);
				break;
			default:
				break;
			}
		}
	}
}
