/*
 * Shows one privilege passed in the "privilege" extra, rendering its content as HTML in a WebView
 * under a fixed title; the back bar only calls onBackPressed.
 */
package cn.jalvidex.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.PrivilegeBean;

/**
 * 特惠（优惠券）详情
 */
public class PrivilegeDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private WebView privilegeWebView;

	private PrivilegeBean privilege;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tehui_detail_layout);
		// Read before init, which dereferences it, so the extra must be present when the screen
		// starts.
		privilege = (PrivilegeBean) getIntent().getSerializableExtra("privilege");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		privilegeWebView = (WebView) findViewById(R.id.wv_privilege);
	}

	@Override
	public void init() {
		titleTextView.setText(R.string.tehui_detail);
		// Content is loaded as text/html in UTF-8 with no base URL, so relative links or images
		// inside it have no page address to resolve against.
		privilegeWebView.loadDataWithBaseURL(null, privilege.getContent(), "text/html", "UTF-8", null);
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back_operate) {
			onBackPressed();
		}
	}
}
