/*
 * Shows one order handed over by the order list and lets the user cancel it. onCreate reads the
 * OrderBean from the "order" intent extra before findViews, init and addListeners run, because
 * init fills every view from that bean. The cancel button opens a confirmation dialog. Its
 * positive choice shows the loading dialog and posts the cancel request. A success sets shared
 * ClientData flags and finishes the page, and OrderListActivity reads those flags in its onResume
 * to reload.
 */
package cn.jalvidex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.OrderBean;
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
 * 订单详情页
 * 
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "OrderDetailActivity";
	private Context mContext;

	private LinearLayout backLinearLayout;

	private TextView titleTextView;
	/**
	 * 服务名称
	 */
	private TextView serviceNameView;
	/**
	 * 服务类型
	 */
	private TextView serviceTypeView;
	/**
	 * 支付金额
	 */
	private TextView orderMoneyView;
	/**
	 * 预约时间布局
	 */
	private RelativeLayout yuyueTimeLayout;
	private TextView yuyueTimeView;
	/**
	 * 用车时间布局
	 */
	private RelativeLayout usecarTimeLayout;
	private TextView usecarTimeView;
	/**
	 * 服务车辆
	 */
	private TextView servieCarView;
	/**
	 * 服务地址布局
	 */
	private RelativeLayout addressLayout;
	private TextView addressTextView;
	/**
	 * 订单编号
	 */
	private TextView orderNuberView;
	/**
	 * 订单时间
	 */
	private TextView orderTimeView;
	/**
	 * 联系人姓名
	 */
	private TextView userNameView;
	/**
	 * 联系人手机号
	 */
	private TextView userMobileView;

	/**
	 * 取消订单
	 */
	private Button cancelButton;

	/**
	 * Order being shown. It is set once in onCreate, read by init to fill the views, and read by
	 * cacelOrder for the orderId it sends.
	 */
	private OrderBean order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_layout);
		mContext = this;
		order = (OrderBean) getIntent().getSerializableExtra("order");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);

		titleTextView = (TextView) findViewById(R.id.tv_top_title);

		serviceNameView = (TextView) findViewById(R.id.tv_service_name);
		serviceTypeView = (TextView) findViewById(R.id.tv_service_type);
		orderMoneyView = (TextView) findViewById(R.id.tv_pay_money);

		yuyueTimeLayout = (RelativeLayout) findViewById(R.id.ll_yuyue_time);
		yuyueTimeView = (TextView) findViewById(R.id.tv_yuyue_time);

		usecarTimeLayout = (RelativeLayout) findViewById(R.id.ll_usecar_time);
		usecarTimeView = (TextView) findViewById(R.id.tv_usecar_time);

		servieCarView = (TextView) findViewById(R.id.tv_chose_car);

		addressLayout = (RelativeLayout) findViewById(R.id.ll_address);
		addressTextView = (TextView) findViewById(R.id.tv_address);

		orderNuberView = (TextView) findViewById(R.id.tv_order_number);
		orderTimeView = (TextView) findViewById(R.id.tv_order_time);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		userMobileView = (TextView) findViewById(R.id.tv_user_mobile);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	public void init() {
		titleTextView.setText("订单详情");

		serviceNameView.setText(order.getProductName());
		// Product type picks which rows show: 1 keeps the appointment time row, 2 swaps it for the
		// use-car time and address rows, and 3 just hides it. Any other value leaves the type text
		// and the row visibility as the layout defines them.
		switch (order.getProductType()) {
		case 1:
			// 到店
			serviceTypeView.setText("预约到店");
			yuyueTimeView.setText(order.getAppointmentTime1());
			break;
		case 2:
			// 上门
			serviceTypeView.setText("预约上门");
			yuyueTimeLayout.setVisibility(View.GONE);
			usecarTimeLayout.setVisibility(View.VISIBLE);
			usecarTimeView.setText(order.getUseCarTime());
			addressLayout.setVisibility(View.VISIBLE);
			addressTextView.setText(order.getAddress());
			break;
		case 3:
			// 现场
			serviceTypeView.setText("现场下单");
			yuyueTimeLayout.setVisibility(View.GONE);
			break;
		}

		servieCarView.setText(order.getCarCard());
		
		// Charger type 2 is package consumption, so no amount is shown. Every other type shows the
		// pay money, for example a pay money of 30 gives "￥：30元".
		if (order.getProductChargerType() == 2) {
			// 套餐消费
			orderMoneyView.setText("套餐消费");
		} else {
			orderMoneyView.setText("￥：" + order.getPayMoney() + "元");
		}

		orderTimeView.setText(order.getOrderTime());
		orderNuberView.setText(order.getOrderId());
		userNameView.setText(order.getMemberName());
		userMobileView.setText(order.getMemberMobile());

		// Only status 1, the same value the list sends for its not-completed tab, reveals the
		// cancel button. For any other status the button keeps the layout's visibility.
		if (order.getStatus() == 1) {
			// 显示取消按钮
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		case R.id.btn_cancel:
			showConfirmDialog();
			break;
		}
	}

	public void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("每种服务订单一天只能取消一次订单，" + "您确定要取消该订单吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirmation closes first. The loading dialog then goes up before the
				// request is queued, so it covers the whole round trip. Every response path below
				// calls dismissDialog.
				dialog.dismiss();
				showDialog();
				cacelOrder();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// 显示对话框
		builder.create().show();
	}

	/**
	 * 取消订单
	 */
	private void cacelOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.getOrderId());

		// The anonymous subclass body is empty, so this behaves as a plain JsonObjectPostRequest
		// posting the orderId map to the cancel URL.
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
				RequestUrl.CANCEL_ORDER_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultObject) {
						CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
						// A msgCode of "0" means success. Any other code closes the loading
						// dialog, shows the server's msg and keeps the page open, so the user can
						// try again.
						if ("0".equals(checkInfo.getMsgCode())) {
							dismissDialog();
							// OrderListActivity.onResume reads and clears this flag, then reloads
							// page 1 of its current tab once the user is back there.
							ClientData.CANCEL_ORDER_SUCCESS = true;

							// Package orders (charger type 2) moved no money, so only the other
							// orders mark the balance for refresh.
							if (order.getProductChargerType() != 2) {
								// 非套餐消费
								ClientData.NEED_REFRESH_BALANCE = true;
							}
							showToast("订单取消成功");

							finish();
						} else {
							dismissDialog();
							showToast(checkInfo.getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server failure the error is logged, the loading dialog
						// is closed and the base class reports it. The page stays open and no
						// flags change.
						Log.e(TAG, error.getMessage(), error);
						dismissDialog();
						showRequestErrorToast(error);
					}
				}, params) {
		};

		// 设置超时时间与重连次数
		jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(ClientData.TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// 将请求加入全局队列中
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
}
