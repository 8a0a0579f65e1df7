/*
 * Shows the user's saved addresses in a list and lets the user add or delete one, each change
 * going through a POST request followed by a full reload. onCreate wires the views, shows the
 * progress dialog and calls getData, whose response fills the shared addresses list that the inner
 * adapter reads. Add and delete both show the progress dialog first and, on success, call getData
 * again, so the dialog stays up until the reloaded list arrives or a failure dismisses it. When
 * opened with entrance "addorder", tapping a row returns that address to the caller instead.
 */
package cn.jalvidex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.AddressBean;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;
import cn.jalvidex.views.CustomDialog;

import com.android.volley.DefaultRetryPolicy;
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

public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddressActivity";

    private Context mContext;

    private LinearLayout backLinearLayout;
    private TextView titleTextView;
    private TextView addAddressTextView;
    private ListView addressListView;

    /**
     * Backing store for AddressListAdapter: getData clears it and parseResponse appends to it.
     * ListView positions index straight into it for item taps, long presses and deletes.
     */
    private List<AddressBean> addresses = new ArrayList<AddressBean>();
    private AddressListAdapter addressListAdapter;

    /**
     * Intent extra read in onCreate; only the value "addorder" makes a row tap return a result.
     */
    private String entrance;

    private String postToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_layout);
        entrance = getIntent().getStringExtra("entrance");
        mContext = this;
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
        addAddressTextView = (TextView) findViewById(R.id.tv_add_address);
        addressListView = (ListView) findViewById(R.id.lv_address_list);
    }

    @Override
    public void init() {
        titleTextView.setText("我的地址");
        addressListAdapter = new AddressListAdapter();
        addressListView.setAdapter(addressListAdapter);
    }

    public void getData() {
        // Clearing and notifying before the request empties the visible list at once, so a reload
        // after an add or delete never appends rows onto the old ones.
        addresses.clear();
        addressListAdapter.notifyDataSetChanged();
        String url = RequestUrl.GET_CAR_PARK_URL;
        Map<String, String> params = new HashMap<String, String>();
        // The list request sends fixed values for the same two keys that the add and delete
        // requests use; only the URL selects the operation.
        params.put("parkId", "0");
        params.put("addres", "NA");
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resultObject) {
                // Only a msgCode of "0" counts as success; any other code shows the server's msg
                // and ends the loading dialog here.
                CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
                if ("0".equals(checkInfo.getMsgCode())) {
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
        }, params) {

        };
        // Timeout from ClientData with one retry; Volley grows the timeout by the backoff
        // multiplier, so with the default of 1 a timeout T becomes 2T for the retry.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(ClientData.TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    private void parseResponse(JSONObject resultObject) {
        try {
            // A totalCouts of zero, or a missing key, which optInt reads as 0, means there are no
            // addresses, so a prompt is shown instead of parsing records.
            int totalCouts = resultObject.optInt("totalCouts");
            if (totalCouts != 0) {
                JSONArray records = resultObject.optJSONArray("records");
                Gson gson = new Gson();
                // Each record is turned back into a string and mapped by Gson onto AddressBean,
                // then appended in server order, which is also the display order.
                for (int i = 0; i < records.length(); i++) {
                    AddressBean addressBean = gson.fromJson(records.getJSONObject(i).toString(), AddressBean.class);
                    addresses.add(addressBean);
                }
                dismissDialog();
                addressListAdapter.notifyDataSetChanged();
            } else {
                dismissDialog();
                showToast("您尚未添加过地址");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        addAddressTextView.setOnClickListener(this);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In the add-order flow a tap hands back the row's address as extra "address" with
                // result code 1 and closes; from any other entrance a tap does nothing.
                if (entrance.equals("addorder")) {
                    Intent intent = new Intent();
                    intent.putExtra("address", addresses.get(position).getAddress());
                    setResult(1, intent);
                    finish();
                }
            }
        });
        addressListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so it does not also fire onItemClick.
                showDealDialog(position);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back_operate:
            onBackPressed();
            break;
        case R.id.tv_add_address:
            // Starts with empty text; after failed validation the same dialog is reopened with the
            // earlier input.
            showInputDialog("");
            break;
        }
    }
    
    /**
     * Opens a small menu dialog for the long-pressed row; its only wired action is delete, which
     * closes the menu and asks for confirmation. The position captured here is used later to look
     * up the row's parkId.
     */
    private void showDealDialog(final int position){
        final CustomDialog dialog = new CustomDialog(mContext,R.style.custom_dialog_style,R.layout.custom_address_deal_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        dialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDelConfirm(position);
            }
        });
    }
    
    private void showDelConfirm(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the two buttons close the confirmation.
        builder.setCancelable(false);
        builder.setMessage("确认删除该地址吗？").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The loading dialog stays up through the delete and the reload that follows it.
                showDialog();
                //删除请求
                delRequet(position);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the row's parkId to the delete URL; on success it shows a toast and reloads through
     * getData, which dismisses the dialog once the new list is parsed. The position must still
     * index the same row in addresses, which only getData replaces.
     */
    private void delRequet(final int position){
        String url = RequestUrl.DEL_CAR_PARK_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("parkId", String.valueOf(addresses.get(position).getParkId()));
        params.put("addres", "NA");
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                CheckInfo checkInfo = StringUtil.getCheckInfo(jsonObject);
                if ("0".equals(checkInfo.getMsgCode())) {
                    showToast("地址删除成功");
                    getData();
                } else {
                    dismissDialog();
                    showToast(checkInfo.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, volleyError.getMessage(), volleyError);
                dismissDialog();
                showRequestErrorToast(volleyError);
            }
        }, params);
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(ClientData.TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }
    
    /**
     * Prompts for a new address with content prefilled. A button press closes the AlertDialog, so
     * invalid input opens a fresh one: empty text reopens it blank, and text under 5 characters
     * such as "abcd" reopens it with "abcd" kept. Text of 5 or more characters goes to addAddress.
     */
    public void showInputDialog(String content) {
        View view = View.inflate(mContext, R.layout.address_edittext, null);
        final EditText addressEditText = (EditText) view.findViewById(R.id.et_address);
        addressEditText.setText(content);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("添加地址").setView(view).setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String address = addressEditText.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    showToast("地址不能为空");
                    showInputDialog("");
                } else if (address.length() < 5) {
                    showToast("请尽量填写详细地址");
                    showInputDialog(address);
                } else {
                    showDialog();
                    addAddress(address);
                }
            }
        });
        builder.show();
    }

    public void addAddress(final String address) {
        String url = RequestUrl.ADD_CAR_PARK_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("parkId", "0");
        // Sends parkId 0 with the typed text; the response only signals success, and the new row
        // appears through the getData that follows.
        params.put("addres", address);
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resultObject) {
                CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
                if ("0".equals(checkInfo.getMsgCode())) {
                    showToast("地址添加成功");
                    getData();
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
                // Unlike getData and delRequet, this handler shows the generic network error
                // string for every failure, including timeouts.
                showToast(R.string.net_request_error);
            }
        }, params) {

        };
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(ClientData.TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * Adapter over the outer addresses list. The count follows its size, while getItem and
     * getItemId return fixed values, so listeners index addresses by position instead.
     */
    private class AddressListAdapter extends BaseAdapter {
        public AddressListAdapter() {

        }

        @Override
        public int getCount() {
            return addresses.size();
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
            // Recycled rows are reused and only new rows are inflated; ViewHolder.get finds
            // tv_address within the row.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_addresslist_layout, null);
            }
            AddressBean addressBean = addresses.get(position);
            TextView addressTextView = ViewHolder.get(convertView, R.id.tv_address);
            addressTextView.setText(addressBean.getAddress());
            return convertView;
        }
    }
}
