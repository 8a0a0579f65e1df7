/*
 * Shows a paged list of package consumption records, each giving the package, the service used,
 * the car card and the time. Loading works page by page: onCreate shows a dialog and requests page
 * 1, pull-down reloads from page 1, and pull-up requests pageNo + 1. getData posts the page and
 * sends a successful reply to parseResponse, which fills the shared records list that
 * RecordListAdapter renders. pullType ties each reply to the gesture that caused it, deciding
 * whether the list is cleared and whether a failed page is rolled back.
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
import cn.jalvidex.bean.PackageConsumeRecord;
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
 * 购买套餐消费记录列表
 *
 */
public class PackageConsumeRecordListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PackageConsumeRecordListActivity";

    private Context mContext;

    private LinearLayout backLinearLayout;
    private TextView titleTextView;
    private TextView noDataTextView;

    private PullToRefreshListView consumeListView;
    private RecordListAdapter consumeListAdapter;

    /**
     * Set to 0 on pull-down and to 1 on pull-up, and still 0 for the first load in onCreate.
     */
    private int pullType;

    // 当前页
    private int pageNo;

    // 总页数
    private int totalPage;

    /**
     * Holds the accumulated records of all loaded pages. The adapter has no copy of its own.
     */
    private List<PackageConsumeRecord> records = new ArrayList<PackageConsumeRecord>();

    /**
     * The handlers must update pullType and pageNo before calling getData, since the reply
     * callbacks depend on both.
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
            // Advancing first makes getData request the following page. If the request fails, the
            // callbacks step back one page.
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
        showDialog();
        // The initial request runs with pullType 0 and pageNo 1, so it behaves like a pull-down.
        getData();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);
        consumeListView = (PullToRefreshListView) findViewById(R.id.lv_record_list);
        noDataTextView = (TextView) findViewById(R.id.tv_nodata);
    }

    @Override
    public void init() {
        titleTextView.setText("套餐消费记录");
        consumeListAdapter = new RecordListAdapter();
        consumeListView.setAdapter(consumeListAdapter);
        pageNo = 1;
    }

    /**
     * Builds a POST request with the page number and queues it. The result arrives later through
     * one of the two listeners below.
     */
    public void getData() {
        String url = RequestUrl.GET_PACKAGE_CONSUME_RECORD_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNo));
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject resultObject) {
                        CheckInfo checkInfo = StringUtil.getCheckInfo(resultObject);
                        // Only msgCode "0" counts as success. Any other code shows the server
                        // message and ends the refresh as a failure.
                        if ("0".equals(checkInfo.getMsgCode())) {
                            parseResponse(resultObject);
                        } else {
                            // dismiss dialog
                            dismissDialog();
                            // refresh complete
                            consumeListView.onRefreshComplete();
                            // A failed pull-up returns pageNo to the last page that loaded, so the
                            // next pull-up retries the same page. A failed pull-down keeps pageNo
                            // at 1.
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
                        consumeListView.onRefreshComplete();
                        // Network and parse errors take the same rollback as a server refusal, so
                        // pageNo stays in step with the loaded data.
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

        // A pull-down discards earlier pages before the new page is added, so stale rows never mix
        // with fresh ones.
        if (pullType == 0) {
            records.clear();
        }
        try {
            // A missing totalCounts reads as 0 and is treated as an empty history.
            int totalCounts = resultObject.optInt("totalCounts");
            if (totalCounts != 0) {
                JSONArray recordsData = resultObject.optJSONArray("records");
                Gson gson = new Gson();
                for (int i = 0; i < recordsData.length(); i++) {
                    PackageConsumeRecord record = gson.fromJson(recordsData.getJSONObject(i).toString(),
                            PackageConsumeRecord.class);
                    records.add(record);
                }
                // Rounds up to whole pages of 10. For example, 31 records give 3 + 1 = 4 pages,
                // and 30 records give 3.
                totalPage = totalCounts % 10 == 0 ? totalCounts / 10 : totalCounts / 10 + 1;

                // dismiss dialog
                dismissDialog();

                // refresh list data
                consumeListAdapter.notifyDataSetChanged();
                // refresh complete
                consumeListView.onRefreshComplete();

                // 设置上拉加载不可用
                if (pageNo == totalPage) {
                    // When the current page is the last one, pull-up is switched off. Every other
                    // page re-enables both directions.
                    consumeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    consumeListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                // dismiss dialog
                dismissDialog();
                // No data hides the refreshable list and shows the empty-state message instead.
                consumeListView.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
                noDataTextView.setText("暂无套餐消费记录");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        consumeListView.setOnRefreshListener(onRefresh);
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
     * 消费记录列表
     *
     */
    private class RecordListAdapter extends BaseAdapter {

        public RecordListAdapter() {
        }

        @Override
        public int getCount() {
            // getCount reads records directly, so a change to records shows in the list once the
            // adapter is notified.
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
            // Views are inflated only when nothing can be recycled. All five fields are reset on
            // every call, so recycled rows never show old values.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_package_consume_record_list_layout, null);
            }
            PackageConsumeRecord record = records.get(position);
            TextView packageNameView = ViewHolder.get(convertView, R.id.tv_dinner_name);
            TextView productNameView = ViewHolder.get(convertView, R.id.tv_service_name);
            TextView carcardView = ViewHolder.get(convertView, R.id.tv_carcard);
            TextView createTimeView = ViewHolder.get(convertView, R.id.tv_create_time);
            TextView statusView = ViewHolder.get(convertView, R.id.tv_status);
            packageNameView.setText(record.getDinnerName());
            productNameView.setText(record.getProductName());
            carcardView.setText(record.getCarCard());
            createTimeView.setText(record.getCreateTime());
            String status = "";
            // Codes 0, 1 and 2 become cancelled, submitted and completed. Unknown codes display an
            // empty status.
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
