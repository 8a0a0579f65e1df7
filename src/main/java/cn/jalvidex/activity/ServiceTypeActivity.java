/*
 * Menu screen that starts the service list for the chosen kind. Each of the three text tabs opens
 * ServiceListActivity with an int extra "type" of 0, 1 or 2. That activity adds one to the value,
 * giving its own kinds 1 to 3. The back row closes this screen.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvidex.R;

public class ServiceTypeActivity extends BaseActivity implements
		OnClickListener {

	private Context mContext;

	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private TextView spotServiceTextView;
	private TextView shopServiceTextView;
	private TextView homeServiceTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_servicetype_layout);

		mContext = this;
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		shopServiceTextView = (TextView) findViewById(R.id.tv_shopservice);
		homeServiceTextView = (TextView) findViewById(R.id.tv_homeservice);
		spotServiceTextView = (TextView) findViewById(R.id.tv_spotservice);
	}

	@Override
	public void init() {
		titleTextView.setText("服务");
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		shopServiceTextView.setOnClickListener(this);
		homeServiceTextView.setOnClickListener(this);
		spotServiceTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		case R.id.tv_spotservice:
			intent = new Intent(mContext, ServiceListActivity.class);
			// Passes 2, so the list opens on its third kind, the same one it falls back to when no
			// extra is given.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.tv_shopservice:
			intent = new Intent(mContext, ServiceListActivity.class);
			// 0 becomes kind 1 in the list, which selects the first tab there.
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.tv_homeservice:
			intent = new Intent(mContext, ServiceListActivity.class);
			// 1 becomes kind 2 in the list.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
