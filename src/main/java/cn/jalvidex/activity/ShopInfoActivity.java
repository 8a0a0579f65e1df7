/*
 * Shows the stored shop's description as an HTML page in a WebView, with a progress bar above it.
 * init reads the store object saved under the "store" key through SPUtils and loads its
 * description. Meanwhile a WebChromeClient keeps the bar in step with page loading.
 */
package cn.jalvidex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.utils.SPUtils;

public class ShopInfoActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout backLinearLayout;
	private TextView titleTextView;

	private ProgressBar websiteProgressBar;

	private WebView shopInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shopinfo_layout);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		websiteProgressBar = (ProgressBar) findViewById(R.id.pb_website);
		shopInfoView = (WebView) findViewById(R.id.wv_shopinfo);
	}

	@Override
	public void init() {
		titleTextView.setText("店铺详情");

		shopInfoView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides once loading reaches 100 and reappears if a later load reports
				// progress below that.
				if (newProgress == 100) {
					websiteProgressBar.setVisibility(View.GONE);
				} else {
					if (websiteProgressBar.getVisibility() == View.GONE) {
						websiteProgressBar.setVisibility(View.VISIBLE);
					}
					websiteProgressBar.setProgress(newProgress);
				}

				super.onProgressChanged(view, newProgress);
			}

		});

		StoreBean storeBean = SPUtils.getObject(this, "store",
				StoreBean.class);
		// The description string is loaded as inline HTML with UTF-8 encoding instead of being
		// fetched from a URL.
		shopInfoView.loadDataWithBaseURL(null,
				storeBean.getDescription(), "text/html", "UTF-8", null);
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
