/*
 * Shows the stores that the login step left in ClientData and lets the user pick one. Tapping a
 * row saves that row's user and store to preferences, then posts the user's mid to the choose-shop
 * endpoint. On success it clears the shared ClientData lists and opens MainActivityV2. users and
 * shops are parallel lists, so one row index selects from both. The back key has to be pressed
 * twice within two seconds to leave the app.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.AppManager;
import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.bean.UserBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShopsActivity";

    private LinearLayout backLinearLayout;

    private TextView titleTextView;

    private ListView shopListView;

    private ShopListAdapter shopListAdapter;

    private Context mContext;

    /**
     * Parallel to shops: index i pairs a member with its store, as SplashActivity.parseResponse
     * builds them, and both are read from ClientData in init.
     */
    private List<UserBean> users;

    private List<StoreBean> shops;

    /**
     * Set by the first back press and cleared by a task posted 2000 ms after each press; see
     * doublePressBackToast.
     */
    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_chain_layout);
        this.mContext = this;

        // Views must be found before init and addListeners use them.
        findViews();
        init();

        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);
        shopListView = (ListView) findViewById(R.id.lv_regular_chain_list);
    }

    @Override
    public void init() {
        // The on-screen back row is hidden, so leaving this screen goes through the back-key
        // handling in onKeyUp.
        backLinearLayout.setVisibility(View.GONE);
        titleTextView.setText("选择店铺");

        // Keeps references to the lists SplashActivity stored before starting this screen; they
        // must be filled before the adapter is attached below.
        users = ClientData.users;
        shops = ClientData.stores;

        shopListAdapter = new ShopListAdapter();
        shopListView.setAdapter(shopListAdapter);
    }

    /**
     * Reads the mid from the "user" object that onItemClick has just written, so the preference
     * write must happen before this call.
     */
    public void choseShop() {
        Map<String, String> params = new HashMap<>();
        params.put("mid", String.valueOf(SPUtils.getObject(mContext, "user", UserBean.class).getMid()));

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
                RequestUrl.CHOSE_SHOP_URL,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resultObject) {
                        CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
                        // A msgCode of "0" means success; any other code shows the server's
                        // message and keeps the list on screen.
                        if ("0".equals(checkInfo.getMsgCode())) {
                            dismissDialog();
                            // Only the shared ClientData references are cleared; this activity's
                            // fields still point at the lists until it finishes.
                            ClientData.users = null;
                            ClientData.stores = null;
                            Intent intent = new Intent(mContext, MainActivityV2.class);
                            startActivity(intent);
                            finish();
                        } else {
                            dismissDialog();
                            showToast(checkInfo.getMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        // Both outcomes dismiss the dialog that onItemClick opened before sending
                        // the request.
                        dismissDialog();
                        showRequestErrorToast(error);
                    }
                },
                params) {
        };

        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);

        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes both lists, so the saved user and store belong to the
                // same member entry.
                SPUtils.setObject(mContext, "user", users.get(position));
                SPUtils.setObject(mContext, "store", shops.get(position));
                showDialog();
                choseShop();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                onBackPressed();
                break;
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so the click handler relies only on position.
     */
    private class ShopListAdapter extends BaseAdapter {

        public ShopListAdapter() {
        }

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Inflates a row only when no recycled view is passed in; the row text is reset on
                // every call.
                convertView = View.inflate(mContext, R.layout.item_addresslist_layout, null);
            }
            StoreBean shop = shops.get(position);
            TextView addressTextView = ViewHolder.get(convertView, R.id.tv_address);

            addressTextView.setText(shop.getName());

            return convertView;
        }
    }

    /**
     * The first press sets the flag and shows a "press back again to exit" toast. A press while
     * the flag is set exits the app. Example: presses at 0 s and 1.5 s exit; presses at 0 s and
     * 2.5 s show the toast twice, because the reset posted at 0 s fired at 2 s.
     */
    private void doublePressBackToast() {
        if (!isBackPressed) {
            isBackPressed = true;
            showToast("再次点击返回退出程序");
        } else {
            MobclickAgent.onKillProcess(this);
            AppManager.getAppManager().appExit();
        }
        // Every press posts its own reset, so the flag clears 2 s after any press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                isBackPressed = false;
            }
        }, 2000);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key-up; other keys fall through to the default handling.
        boolean status = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doublePressBackToast();
            status = true;
        } else {
            status = super.onKeyUp(keyCode, event);
        }

        return status;
    }
}
