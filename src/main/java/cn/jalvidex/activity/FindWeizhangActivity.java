/*
 * Shows a traffic-violation lookup web page inside an embedded WebView, with a progress bar that
 * tracks each page load. The page address is built from the saved user's mid, so a "user" object
 * must already be stored before this screen opens. Links open in the same WebView. This lets both
 * the hardware back key and the on-screen back area step back through page history before leaving
 * the screen.
 */
package cn.jalvidex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.UserBean;
import cn.jalvidex.utils.SPUtils;

/**
 * 查找违章界面
 *
 */
public class FindWeizhangActivity extends BaseActivity implements View.OnClickListener {

	private WebView findWeizhangView;
	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private ProgressBar websiteProgressBar;
	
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
		findWeizhangView = (WebView) findViewById(R.id.wv_shopinfo);		
	}

	@Override
	public void init() {		
		titleTextView.setText("违章查询");
		
		// Hides the bar once a load reaches 100 and shows it again on the next load's first
		// report. For example, after a finished page the bar is GONE, and a new link reporting 10
		// makes it visible at 10.
		findWeizhangView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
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
		// Wide viewport plus overview mode fit the page's width to the screen; zoom is allowed and
		// uses the built-in controls.
		WebSettings webSettings = findWeizhangView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		
		UserBean user = SPUtils.getObject(FindWeizhangActivity.this, "user", UserBean.class);
		String url =  "http://m.wz.qichecdn.com/h5/vehicle/List?openid="+user.getMid() 
				+"&platformid=YOUR_PLATFORM_ID";
		Log.e("FindWeizhangActivity", "url: "+url);
		findWeizhangView.loadUrl(url);
		// Keeping navigation in this WebView fills its history, which canGoBack relies on in
		// onKeyDown and onClick.
		findWeizhangView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				// 相应完成返回true
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first pops web history and only leaves the screen when no earlier page is
		// left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果按下的是回退键且历史记录里面有页面
			if (findWeizhangView.canGoBack()) {
				findWeizhangView.goBack();
				return true;
			} else {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			// 如果历史记录里面有页面则回退网页
			if (findWeizhangView.canGoBack()) {
				findWeizhangView.goBack();
			} else {
				onBackPressed();
			}
			break;
		}
	}
}
