/*
 * Lists the stores the server returns for the currently saved store and lets the user switch to
 * one of them. Creation shows a loading dialog and posts the token and the saved store's partner
 * id. A "0" result is mapped with Gson into the shared list and the adapter is refreshed; any
 * other code or a network error dismisses the dialog and shows a toast. Picking a row saves that
 * store under "store", closes the main screen held in ClientData and starts MainActivityV2 again.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直营店列表/切换
 */
public class RegularChainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLinearLayout;
    private TextView titleTextView;

    private ListView regularChainListView;
    private RegularChainListAdapter regularChainListAdapter;
    /**
     * Backing list for the adapter. Rows are only appended in parseResponse, and a click position
     * indexes it directly, so row order and list order always match.
     */
    private List<StoreBean> regularChains = new ArrayList<StoreBean>();

    private Context mContext;
    private static final String TAG = "RegularChainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_chain_layout);
        mContext = this;
        findViews();
        init();
        addListeners();
        // The dialog is shown before the request is queued. The non-zero and error callbacks
        // dismiss it, and parseResponse dismisses it after filling the list.
        showDialog();
        getData();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);
        regularChainListView = (ListView) findViewById(R.id.lv_regular_chain_list);
    }


    @Override
    public void init() {
        titleTextView.setText("直营店切换");
        regularChainListAdapter = new RegularChainListAdapter();
        regularChainListView.setAdapter(regularChainListAdapter);
    }

    public void getData() {

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
                RequestUrl.GET_REGULAR_CHAIN_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resultObject) {
                CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);//获取resultObject返回的操作结果
                String msgCode = checkInfo.getMsgCode();
                if ("0".equals(msgCode)) {
                    parseResponse(resultObject);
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", ClientData.token);
                // Requires a StoreBean already saved under "store"; its partner id is sent as sid.
                params.put("sid", String.valueOf(SPUtils.getObject(mContext, "store", StoreBean.class).getPartnerId()));
                return params;
            }
        };
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    private void parseResponse(JSONObject resultObject) {
        try {
            // Each element of "records" is turned back into a JSON string and mapped by Gson onto
            // StoreBean.
            JSONArray records = resultObject.optJSONArray("records");
            Gson gson = new Gson();
            for (int i = 0; i < records.length(); i++) {
                StoreBean regularChain = gson.fromJson(records.getJSONObject(i).toString(), StoreBean.class);
                // Entries are appended rather than replacing the list. This relies on getData
                // running only once, from onCreate, while the list is still empty.
                regularChains.add(regularChain);
            }
            dismissDialog();
            regularChainListAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        regularChainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes regularChains directly, and the chosen store
                // overwrites the one previously saved under "store".
                SPUtils.setObject(mContext, "store", regularChains.get(position));
                // The existing main screen referenced by ClientData is finished before a new
                // MainActivityV2 is started, and this screen then finishes itself, so this flow
                // leaves only the new main screen open.
                ClientData.mainActivity.finish();
                Intent intent = new Intent(mContext, MainActivityV2.class);
                startActivity(intent);
                finish();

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

    /**
     * Renders the store list in the rows of the address-list item layout. Row data comes straight
     * from regularChains by position.
     */
    private class RegularChainListAdapter extends BaseAdapter {

        public RegularChainListAdapter() {
        }

        @Override
        public int getCount() {
            return regularChains.size();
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
                // A layout is inflated only when no recycled view is passed in; recycled rows just
                // get their text replaced.
                convertView = View.inflate(mContext, R.layout.item_addresslist_layout, null);
            }
            StoreBean regularChain = regularChains.get(position);
            TextView addressTextView = ViewHolder.get(convertView, R.id.tv_address);
            // The store name is written into the layout's address TextView.
            addressTextView.setText(regularChain.getName());
            return convertView;
        }
    }
}
