/*
 * Shows the user agreement page in a WebView with a progress bar tracking its load, and separately
 * fetches GET_AGREEMENT_URL as JSON, which only closes the loading dialog opened in onCreate. The
 * JSON response is logged and never shown; the page the user reads comes from loadUrl in init.
 */
package cn.jalvidex.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AgreementActivity";

    private LinearLayout backLinearLayout;
    private TextView titleTextView;
    private ProgressBar websiteProgressBar;
    private WebView agreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_layout);
        findViews();
        init();
        addListeners();
        showDialog();
        getData();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);
        websiteProgressBar = (ProgressBar) findViewById(R.id.pb_website);
        agreementView = (WebView) findViewById(R.id.wv_agreement);
    }

    @Override
    public void init() {
        titleTextView.setText("用户协议");
        agreementView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value re-shows it, so a later navigation
                // inside the WebView brings it back, and it is set to the current percentage.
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
        agreementView.loadUrl("http://www.carapp.example/agreement.html");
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
        }
    }

    private void getData() {
        String url = RequestUrl.GET_AGREEMENT_URL;
        // With a null body this Volley constructor issues a GET; no retry policy is set, so
        // Volley's default applies.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response body is only written to the log; the loading dialog closes whether
                // or not the page itself has finished loading.
                dismissDialog();
                Log.e(TAG, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                dismissDialog();
                // Every failure, timeouts included, shows the generic network error string here.
                showToast(R.string.net_request_error);
            }
        });
        RequestManager.addToRequestQueue(jsonObjectRequest);
    }
}
