/*
 * Shows a service's HTML description, passed in the Intent, inside a WebView with a progress bar
 * that tracks page loading. The right title-bar button opens the order screen for the same
 * service.
 */
package cn.jalvidex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.ServiceBean;
import cn.jalvidex.views.ScaleImageView;

public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLinearLayout;
    private TextView titleTextView;
    private ScaleImageView rightImageView;

    private WebView serviceWebView;
    private ProgressBar websiteProgressBar;

    /**
     * Read from the "service" extra. Its process description provides the HTML, and the same
     * object is passed on to AddOrderActivity.
     */
    private ServiceBean service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail_layout);
        service = (ServiceBean) this.getIntent().getSerializableExtra("service");
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);
        rightImageView = (ScaleImageView) findViewById(R.id.btn_right_operate);

        websiteProgressBar = (ProgressBar) findViewById(R.id.pb_website);
        serviceWebView = (WebView) findViewById(R.id.wv_service);
    }


    @Override
    public void init() {
        titleTextView.setText("服务详情");
        serviceWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows the bar again if it was hidden
                // and sets it, so a report of 40 shows the bar at 40 even after an earlier load
                // finished.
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

        // With a null base URL there is nothing to resolve relative links or resources in the HTML
        // against. The string is loaded as UTF-8 text/html with no history URL.
        serviceWebView.loadDataWithBaseURL(null, service.getProcessDesc(), "text/html", "UTF-8", null);


    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        rightImageView.setOnViewClickListener(new ScaleImageView.OnViewClickListener() {
            @Override
            public void onViewClick(ScaleImageView view) {
                Intent intent = new Intent(ServiceDetailActivity.this, AddOrderActivity.class);
                // The service is passed on under the same "service" key this screen reads it from.
                intent.putExtra("service", service);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                this.onBackPressed();
                break;

        }
    }
}
