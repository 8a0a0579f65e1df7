/*
 * Shows a paged list of package purchase records fetched from the server, with the page count
 * computed for ten records per page. onCreate wires the views, shows a dialog and requests page 1.
 * Pull-down resets to page 1 and pull-up advances pageNo; both go through getData, which posts the
 * page number and passes a successful reply to parseResponse. The refresh listener sets pullType
 * before each request, and the callbacks read it to decide whether to clear the list first and
 * whether to roll pageNo back on failure. The records list is shared with RecordListAdapter, which
 * builds its rows straight from it.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.PackageBuyRecord;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐购买记录
 *
 */
public class PackageBuyRecordListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RecordListActivity";

    private Context mContext;

    private LinearLayout backLinearLayout;
    private TextView titleTextView;
    private TextView noDataTextView;

    private PullToRefreshListView recordListView;
    private RecordListAdapter packageListAdapter;

    /**
     * 0 means pull-down, and also the first load because the field starts at 0. 1 means pull-up.
     */
    private int pullType;

    // 当前页
    private int pageNo;

    // 总页数
    private int totalPage;

    /**
     * Holds every record loaded so far across all pages, in server order, with later pages
     * appended at the end.
     */
    private List<PackageBuyRecord> records = new ArrayList<PackageBuyRecord>();

    /**
     * Each handler sets pullType and pageNo before calling getData, because the asynchronous
     * callbacks read both fields when the reply arrives.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pullType = 0;
            pageNo = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pullType = 1;
            // pageNo is incremented before the request so getData sends the next page. Both
            // failure paths decrement it again.
            pageNo++;
            getData();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_record_list_layout);
        mContext = this;
        findViews();
        init();
        addListeners();
        // The dialog shown here is dismissed by whichever branch of the success or error callback
        // runs.
        showDialog();
        getData();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);
        recordListView = (PullToRefreshListView) findViewById(R.id.lv_record_list);
        noDataTextView = (TextView) findViewById(R.id.tv_nodata);
    }

    @Override
    public void init() {
        titleTextView.setText("套餐购买记录");
        packageListAdapter = new RecordListAdapter();
        recordListView.setAdapter(packageListAdapter);
        pageNo = 1;
    }

    /**
     * Sends the current pageNo as the "page" parameter. pullType and pageNo are read again when
     * the reply arrives, so their values at that moment decide how the reply is applied.
     */
    public void getData() {
        String url = RequestUrl.GET_PACKAGE_BUY_RECORD_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNo));
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject resultObject) {
                        CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
                        // A msgCode of "0" means success. Any other code is treated like a failed
                        // request, except that the server's own message is shown.
                        if ("0".equals(checkInfo.getMsgCode())) {
                            parseResponse(resultObject);
                        } else {
                            // dismiss dialog
                            dismissDialog();
                            // refresh complete
                            recordListView.onRefreshComplete();
                            // Undoes the pull-up increment so the next pull-up asks for the same
                            // page again. For example, pageNo goes from 2 to 3 for the request and
                            // returns to 2.
                            if (pullType == 1) {
                                pageNo--;
                            }
                            showToast(checkInfo.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        // dismiss dialog
                        dismissDialog();
                        // refresh complete
                        recordListView.onRefreshComplete();
                        if (pullType == 1) {
                            pageNo--;
                        }
                        showRequestErrorToast(error);
                    }
                }, params) {
        };
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * parse the response object
     *
     * @param resultObject
     */
    private void parseResponse(JSONObject resultObject) {
        // 下拉刷新清空所有集合
        if (pullType == 0) {
            // The list is cleared before parsing, so a pull-down reply with no records leaves it
            // empty.
            records.clear();
        }
        try {
            // optInt returns 0 when totalCounts is missing, which leads to the no-data branch.
            int totalCounts = resultObject.optInt("totalCounts");
            if (totalCounts != 0) {
                JSONArray recordsData = resultObject.optJSONArray("records");
                Gson gson = new Gson();
                // Each parsed record is appended after those already held, so pull-up pages
                // accumulate in order.
                for (int i = 0; i < recordsData.length(); i++) {
                    PackageBuyRecord record = gson.fromJson(recordsData.getJSONObject(i).toString(),
                            PackageBuyRecord.class);
                    records.add(record);
                }
                // Ceiling division by a page size of 10. For example, 25 records give 25 / 10 + 1
                // = 3 pages, and 20 records give exactly 2.
                totalPage = totalCounts % 10 == 0 ? totalCounts / 10 : totalCounts / 10 + 1;

                // dismiss dialog
                dismissDialog();

                // refresh list data
                packageListAdapter.notifyDataSetChanged();
                // refresh complete
                recordListView.onRefreshComplete();

                // 设置上拉加载不可用
                if (pageNo == totalPage) {
                    // On the last page only pull-down stays enabled, for example when pageNo is 3
                    // and totalPage is 3. The BOTH branch turns pull-up back on after a pull-down
                    // reset.
                    recordListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    recordListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                // dismiss dialog
                dismissDialog();
                // When the total is zero, the list is hidden and the empty-state text is shown in
                // its place.
                recordListView.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
                noDataTextView.setText("您尚未购买过套餐");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        recordListView.setOnRefreshListener(onRefresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back_operate:
            // Only the back control is handled here, and it acts like the system back key.
            onBackPressed();
            break;
        }
    }

    /**
     * 购买记录列表
     *
     */
    private class RecordListAdapter extends BaseAdapter {

        public RecordListAdapter() {
        }

        @Override
        public int getCount() {
            // The row count follows records directly. getItem and getItemId return placeholders
            // because getView reads records by position.
            return records.size();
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
                // A row is inflated only when there is no recycled view. A recycled row keeps its
                // old text until every field below is set again.
                convertView = View.inflate(mContext, R.layout.item_package_buy_record_list_layout, null);
            }
            PackageBuyRecord record = records.get(position);
            TextView packageNameView = ViewHolder.get(convertView, R.id.tv_dinner_name);
            TextView packagePriceView = ViewHolder.get(convertView, R.id.tv_pay_money);
            TextView createTimeView = ViewHolder.get(convertView, R.id.tv_create_time);
            TextView statusView = ViewHolder.get(convertView, R.id.tv_status);
            packageNameView.setText(record.getDinnerName());
            // The pay amount is wrapped in a currency sign and a unit suffix.
            packagePriceView.setText("￥" + record.getPayMoney() + "元");
            createTimeView.setText(record.getCreateTime());
            String status = "";
            // Status codes 0, 1 and 2 map to cancelled, submitted and completed. Any other code
            // leaves the status label empty.
            switch (record.getStatus()) {
            case 0:
                status = "已取消";
                break;
            case 1:
                status = "已提交";
                break;
            case 2:
                status = "已完成";
                break;
            }
            statusView.setText(status);
            return convertView;
        }

    }
}
