/*
 * Shows a product passed in the launching Intent, together with the saved user's name and phone,
 * and submits a purchase request for it. Creation shows a loading dialog and queues a token
 * request, whose callback stores the token and dismisses the dialog. Tapping buy checks stock,
 * asks for confirmation, shows the dialog again and posts the product id with that token. A "0"
 * result closes the screen; any other result shows the server's message. The token field is the
 * only state the two requests share, so the token request must complete before a purchase can
 * carry it.
 */
package cn.jalvidex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.ProductBean;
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

/**
 * 商品购买Activity
 */
public class ProductPurchaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the Log.e calls in both request error listeners.
     */
    private final String TAG = ProductPurchaseActivity.class.getSimpleName();

    private LinearLayout backLinearLayout;
    private TextView titleTextView;

    private TextView productNameTextView;
    private TextView productPriceTextView;
    private TextView productQuantityView;
    private TextView userNameView;
    private TextView userPhoneView;
    private Button buyButton;

    /**
     * Read from the "product" extra in onCreate and assumed to be a ProductBean, because init and
     * the buy path call its getters directly.
     */
    private ProductBean product;

    /**
     * Set only by the token response and sent unchanged as the PostToken parameter of the purchase
     * request.
     */
    private String postToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_purchase_layout);
        product = (ProductBean) getIntent().getSerializableExtra("product");
        findViews();
        init();
        addListeners();
        // The dialog is opened before the token request is queued, and both of that request's
        // callbacks dismiss it, so it covers the whole round trip.
        showDialog();
        getPostToken();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);
        productNameTextView = (TextView) findViewById(R.id.tv_product_name);
        productPriceTextView = (TextView) findViewById(R.id.tv_product_price);
        productQuantityView = (TextView) findViewById(R.id.tv_product_quantity);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        userPhoneView = (TextView) findViewById(R.id.tv_user_phone);
        buyButton = (Button) findViewById(R.id.btn_buy);
    }


    @Override
    public void init() {
        titleTextView.setText("购买商品");

        productNameTextView.setText(product.getName());
        // The price value is concatenated as is, so a fix price of 25 is shown as "￥：25元".
        productPriceTextView.setText("￥：" + product.getFixPrice() + "元");
        productQuantityView.setText(product.getQuantity() + "件");

        // Reads the user object saved in shared preferences under "user". It must already exist,
        // because its getters are called without a check.
        UserBean user = SPUtils.getObject(this, "user", UserBean.class);
        userNameView.setText(user.getName());
        userPhoneView.setText(user.getMobilePhone());
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                this.onBackPressed();
                break;
            case R.id.btn_buy:

                // Only an exact stock of zero stops here. In that case no dialog opens and no
                // request is sent.
                if (product.getQuantity() == 0) {
                    showToast("该商品已无库存");
                    return;
                }

                showConfirmDialog();
                break;

        }
    }

    public void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您确定要购买该商品吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation dialog is dismissed first and the loading dialog is reopened
                // before the request starts; each callback of buyProduct dismisses it again.
                dialog.dismiss();
                showDialog();
                buyProduct();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 获取postToken
     */
    private void getPostToken() {
        Map<String, String> params = new HashMap<String, String>();
        // Phone number saved under "user_login_phone". If nothing is saved, the empty default is
        // sent as the mobile value.
        String mobile = (String) SPUtils.get(this, "user_login_phone", "");
        params.put("mobile", mobile);
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this,
                RequestUrl.GET_POST_TOKEN_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resultObject) {
                // optString returns an empty string rather than null when the key is missing.
                postToken = resultObject.optString("PostToken");
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                dismissDialog();
                showRequestErrorToast(error);
            }
        }, params, false);

        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * 购买商品
     */
    private void buyProduct() {

        Map<String, String> params = new HashMap<String, String>();
        // The params map only holds strings, so the numeric product id is converted first.
        params.put("pid", String.valueOf(product.getPid()));
        params.put("PostToken", postToken);

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this,
                RequestUrl.BUY_PRODUCT_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resultObject) {

                CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);//获取resultObject返回的操作结果
                String msgCode = checkInfo.getMsgCode();
                // Comparing against the literal means a null msgCode also takes the else branch.
                // Only "0" counts as success.
                if ("0".equals(msgCode)) {
                    dismissDialog();
                    showToast("商品购买请求已提交");
                    // The screen closes only on success. On failure it stays open so the user can
                    // confirm again.
                    finish();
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
        // Uses ClientData.TIME_OUT as the initial timeout with Volley's default retry count and
        // backoff multiplier. The token request keeps whatever policy the request class sets.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(ClientData.TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }
}
