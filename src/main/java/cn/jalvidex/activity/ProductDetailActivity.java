/*
 * Shows one product's HTML introduction in a WebView, with a progress bar that tracks page
 * loading. The product comes from the serializable "product" extra and is read before init, which
 * needs its introduction. Only for stores created before a fixed cutoff (isBeforeDate) are zoom
 * and, for HTML with images, wide-viewport overview mode enabled. The top-right button forwards
 * the same product to ProductPurchaseActivity.
 */
package cn.jalvidex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.ProductBean;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.views.ScaleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProductDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ProductDetailActivity";

	private LinearLayout backLinearLayout;
	private ScaleImageView rightImageView;
	private TextView titleTextView;

	private ProgressBar websiteProgressBar;
	private WebView productWebView;

	private ProductBean product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail_layout);

		product = (ProductBean) getIntent().getSerializableExtra("product");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		rightImageView = (ScaleImageView) findViewById(R.id.btn_right_operate);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		websiteProgressBar = (ProgressBar) findViewById(R.id.pb_website);
		productWebView = (WebView) findViewById(R.id.wv_product);
	}

	@Override
	public void init() {
		titleTextView.setText("商品详情");
		productWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides. Any lower value shows it again if it was hidden and sets
				// its level, so a later load brings the bar back.
				if (newProgress == 100) {
					websiteProgressBar.setVisibility(View.GONE);
				} else {
					if (websiteProgressBar.getVisibility() == View.GONE)
						websiteProgressBar.setVisibility(View.VISIBLE);
					websiteProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		if (isBeforeDate()) {
			WebSettings webSettings = productWebView.getSettings();
			// Wide viewport and overview mode are turned on only when the HTML holds an img tag,
			// so pages made only of text keep the default layout.
			if (product.getIntroduction().contains("<img ")) {
				webSettings.setUseWideViewPort(true);// 可任意比例缩放
				webSettings.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口
															// setLoadWithOverviewMode方法是设置webview加载的页面的模式
			}
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
		}
		// The introduction is loaded as an inline HTML string in UTF-8, with no base or history
		// URL.
		productWebView.loadDataWithBaseURL(null, product.getIntroduction(),
				"text/html", "UTF-8", null);
	}

	/**
	 * Parses a fixed cutoff and the stored store's createTime with the same pattern. It returns
	 * true only when the store time is strictly earlier; if either string fails to parse, it
	 * returns false. createTime must therefore use "yyyy-MM-dd HH:mm:ss".
	 */
	private boolean isBeforeDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse("2015-11-01 00:00:00");
			StoreBean store = SPUtils.getObject(this, "store", StoreBean.class);
			Date storeDate = sdf.parse(store.getCreateTime());
			if (storeDate.getTime() < date.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Formats the date to whole seconds and parses it back, dropping the milliseconds:
	 * 12:00:00.750 becomes 12:00:00.000. If the parse fails, the original date is returned
	 * unchanged.
	 */
	private Date getFormatDate(Date date) {
		DateFormat daf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = daf.format(date);
		try {
			date = daf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);

		// ScaleImageView reports taps through its own listener rather than View.OnClickListener.
		rightImageView.setOnViewClickListener(new ScaleImageView.OnViewClickListener() {

			@Override
			public void onViewClick(ScaleImageView v) {
				Intent intent = new Intent(ProductDetailActivity.this,
						ProductPurchaseActivity.class);
				intent.putExtra("product", product);
				startActivity(intent);
			}
		});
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
