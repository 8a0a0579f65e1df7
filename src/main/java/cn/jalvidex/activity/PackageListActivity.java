/*
 * Shows two paged, pull-to-refresh lists on one screen, packages on sale and packages the user has
 * bound, and switches between them with two tab labels and a ViewSwitcher. Each tab posts a page
 * number with Volley. A success code sends the response to a parser that fills or extends the
 * tab's backing list and notifies its adapter. pageNo and totalPage are shared by both tabs, so a
 * tab switch resets them before its first fetch. The pull type set by the refresh listeners
 * decides whether a parse clears the list and whether a failed request steps pageNo back.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.PackageBean;
import cn.jalvidex.bean.PackageProductBean;
import cn.jalvidex.bean.PackageServiceBean;
import cn.jalvidex.bean.PackageServiceUseDetail;
import cn.jalvidex.bean.UserBindPackage;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.utils.ViewHolder;
import cn.jalvidex.views.ScaleImageView;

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
 * Acts as the click listener for the back button and both tab labels; the two inner adapters read
 * the activity's lists directly.
 */
public class PackageListActivity extends BaseActivity implements View.OnClickListener {
    
    private static final String TAG = "PackageListActivity";
    
    private Context mContext;
    private LinearLayout backLinearLayout;
    private TextView titleTextView, buyPackageTextView, myPackageTextView;
    private ViewSwitcher listSwitcher;
    private PullToRefreshListView packageListView, mypackageListView;
    private TextView noDataView;
    
    private PackageListAdapter packageListAdapter;
    
    /**
     * Backing list for the on-sale tab: replaced on a pull-down parse, appended to on a pull-up
     * parse, and emptied on a switch to this tab.
     */
    private List<PackageBean> packages = new ArrayList<PackageBean>();
    private MyPackageListAdapter mypackageListAdapter;
    
    /**
     * Backing list for the bound-package tab, kept in the same way as packages by parseMyPackages
     * and the tab handler.
     */
    private List<UserBindPackage> mypackages = new ArrayList<UserBindPackage>();
    
    /**
     * 1 is the on-sale tab and 2 the bound tab; onClick reloads only when the tapped tab differs,
     * so tapping the active tab does nothing.
     */
    private int currentTab = 1;
    
    /**
     * 1-based page shared by both tabs; it is raised before a pull-up request and lowered again if
     * that request fails.
     */
    private int pageNo;
    /**
     * Page count derived from totalCounts at 10 rows per page; compared with pageNo to decide
     * whether pull-up stays enabled.
     */
    private int totalPage;
    
    /**
     * 0 means pull-down, where page 1 replaces the list; 1 means pull-up, where the next page is
     * appended. It starts at 0, so the first load in onCreate replaces the list.
     */
    private int pullType;
    /**
     * Same role as pullType for the bound list, kept separately so each tab's parse follows its
     * own last pull.
     */
    private int mypackagePullType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packagelist_layout);
        this.mContext = this;
        
        // Views must be found before init attaches adapters and before addListeners hooks up
        // handlers.
        findViews();
        init();
        addListeners();
        
        // The first load uses the pageNo of 1 set in init; whichever response path runs dismisses
        // the dialog.
        showDialog();
        getPackages();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);
        buyPackageTextView = (TextView) findViewById(R.id.tv_buy_package);
        myPackageTextView = (TextView) findViewById(R.id.tv_my_package);
        listSwitcher = (ViewSwitcher) findViewById(R.id.vs_list);
        packageListView = (PullToRefreshListView) findViewById(R.id.lv_package_list);
        mypackageListView = (PullToRefreshListView) findViewById(R.id.lv_mypackage_list);
        
        noDataView = (TextView) findViewById(R.id.tv_nodata);
    }

    @Override
    public void init() {
        titleTextView.setText("套餐");
        
        packageListAdapter = new PackageListAdapter();
        packageListView.setAdapter(packageListAdapter);
        
        mypackageListAdapter = new MyPackageListAdapter();
        mypackageListView.setAdapter(mypackageListAdapter);
        
        // Child 0 is the on-sale list, matching the initial currentTab of 1.
        listSwitcher.setDisplayedChild(0);
        
        pageNo = 1;
    }
    
    /**
     * Posts pageNo to the package URL. A message code of "0" passes the response to parsePackages,
     * which dismisses the dialog and ends the refresh itself. Any other code, or a network error,
     * ends the refresh, shows a toast and undoes a pull-up's page increment.
     */
    public void getPackages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNo));
        
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, RequestUrl.GET_PACKAGE_URL, new Response.Listener<JSONObject>() {
            
            @Override
            public void onResponse(JSONObject response) {
                CheckInfo checkInfo = StringUtil.getCheckInfo(response);
                if ("0".equals(checkInfo.getMsgCode())) {
                    parsePackages(response);
                } else {
                    dismissDialog();
                    // refresh complete
                    packageListView.onRefreshComplete();
                    if (pullType == 1) {
                        // Example: with page 2 loaded, a pull-up sets pageNo to 3; if that request
                        // fails it returns to 2, and the next pull-up asks for page 3 again.
                        pageNo--;
                    }
                    showToast(checkInfo.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                dismissDialog();
                // refresh complete
                packageListView.onRefreshComplete();
                if (pullType == 1) {
                    pageNo--;
                }
                showRequestErrorToast(error);
            }
        }, params) {};
        
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }
    
    /**
     * 
    *
    * @Description: 解析获取的套餐列表
     */
    private void parsePackages(JSONObject response) {
        // Clearing happens before parsing, so a pull-down that returns no records leaves the list
        // empty and reaches the no-data branch below.
        if (pullType == 0) {
            packages.clear();
        }
        
        try {
            JSONArray jsonArray = response.optJSONArray("records");
            // A missing records array is treated as an empty page.
            int length = jsonArray == null ? 0 : jsonArray.length();
            if (length != 0) {
                // One Gson instance converts every nested array of every record.
                Gson gson = new Gson();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    
                    PackageBean packageBean = new PackageBean();
                    // The opt getters return 0, NaN or an empty string for missing keys instead of
                    // throwing.
                    packageBean.setDinnerId(jsonObject.optInt("dinnerId"));
                    packageBean.setName(jsonObject.optString("name"));
                    packageBean.setPrice(jsonObject.optDouble("price"));
                    packageBean.setLevel(jsonObject.optInt("level"));
                    packageBean.setType(jsonObject.optInt("type"));
                    packageBean.setLimitCarNumber(jsonObject.optInt("limitCarNumber"));
                    
                    packageBean.setIsLimitDuration(jsonObject.optInt("isLimitDuration"));
                    packageBean.setDuration(jsonObject.optInt("duration"));
                    
                    List<PackageServiceBean> services = new ArrayList<PackageServiceBean>();
                    // The "products" array becomes PackageServiceBean items stored as services,
                    // while "saleParts" below becomes PackageProductBean items stored as products.
                    JSONArray products = jsonObject.optJSONArray("products");
                    for (int j = 0; j < products.length(); j++) {
                        JSONObject product = products.getJSONObject(j);
                        PackageServiceBean productBean = gson.fromJson(product.toString(), PackageServiceBean.class);
                        services.add(productBean);
                    }
                    packageBean.setServices(services);
                    
                    List<PackageProductBean> saleparts = new ArrayList<PackageProductBean>();
                    JSONArray saleParts = jsonObject.optJSONArray("saleParts");
                    for (int j = 0; j < saleParts.length(); j++) {
                        JSONObject salepart = saleParts.getJSONObject(j);
                        PackageProductBean saleproductBean = gson.fromJson(salepart.toString(), PackageProductBean.class);
                        saleparts.add(saleproductBean);
                    }
                    packageBean.setServices(services);
                    packageBean.setProducts(saleparts);
                    
                    packages.add(packageBean);
                }
                
                int totalCounts = response.optInt("totalCounts");
                // Rounds up at 10 rows per page: 25 records give 25/10+1 = 3 pages, and 20 records
                // give exactly 2.
                totalPage = totalCounts % 10 == 0 ? totalCounts / 10 : totalCounts / 10 + 1;
                
                dismissDialog();
                
                packageListAdapter.notifyDataSetChanged();
                packageListView.onRefreshComplete();
                // On the last page only pull-down is allowed, so the list cannot ask past the end.
                // Example: pageNo 3 of 3 gives PULL_FROM_START, and pageNo 2 of 3 gives BOTH.
                if (pageNo == totalPage) {
                    packageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    packageListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else if (!packages.isEmpty()) {
                // an empty later page: the loaded rows stay, the pull ends and pull-up is turned off
                dismissDialog();
                packageListView.onRefreshComplete();
                packageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                // Nothing has been loaded: the whole switcher is hidden and the no-data text is
                // shown. The tab handlers in onClick undo this when a tab is selected.
                dismissDialog();
                listSwitcher.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText("暂无套餐数据");
            }
        } catch (JSONException e) {
            // A malformed record ends the loop at that record and is only printed.
            e.printStackTrace();
        }
    }
    
    /**
     * Mirrors getPackages against the bound-package URL, its list view and mypackagePullType,
     * using the same shared pageNo.
     */
    public void getMyPackage() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNo));
        
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, RequestUrl.GET_MY_PACKAGE_URL, new Response.Listener<JSONObject>() {
            
            @Override
            public void onResponse(JSONObject response) {
                CheckInfo checkInfo = StringUtil.getCheckInfo(response);
                if ("0".equals(checkInfo.getMsgCode())) {
                    parseMyPackages(response);
                } else {
                    dismissDialog();
                    // refresh complete
                    mypackageListView.onRefreshComplete();
                    if (mypackagePullType == 1) {
                        pageNo--;
                    }
                    showToast(checkInfo.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                dismissDialog();
                // refresh complete
                mypackageListView.onRefreshComplete();
                if (mypackagePullType == 1) {
                    pageNo--;
                }
                showRequestErrorToast(error);
            }
        }, params) {};
        
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }
    
    /**
     * 
    *
    * @Description: 解析获取的我的套餐列表
     */
    private void parseMyPackages(JSONObject response) {
        // Same replace-or-append rule as parsePackages, driven by the bound tab's own pull type.
        if (mypackagePullType == 0) {
            mypackages.clear();
        }
        
        try {
            // Unlike parsePackages, emptiness here is judged by totalCounts rather than by the
            // length of records.
            int totalCounts = response.optInt("totalCounts");
            if (totalCounts != 0) {
                JSONArray jsonArray = response.optJSONArray("records");
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Package fields come from the nested "dinner" object. Purchase time,
                    // deadline, use details, cars and the bind id come from the outer record.
                    JSONObject dinnerObject = jsonObject.optJSONObject("dinner");
                    
                    UserBindPackage ubp = new UserBindPackage();
                    ubp.setDinnerId(dinnerObject.optInt("dinnerId"));
                    ubp.setName(dinnerObject.optString("name"));
                    ubp.setPrice(dinnerObject.optDouble("price"));
                    ubp.setLevel(dinnerObject.optInt("level"));
                    ubp.setIsLimitDuration(dinnerObject.optInt("isLimitDuration"));
                    ubp.setType(dinnerObject.optInt("type"));
                    ubp.setLimitCarNumber(dinnerObject.optInt("limitCarNumber"));
                    ubp.setCreateTime(jsonObject.optString("createTime"));
                    ubp.setDeadline(jsonObject.optString("deadline"));
                    
                    List<PackageServiceBean> services = new ArrayList<PackageServiceBean>();
                    JSONArray products = dinnerObject.optJSONArray("products");
                    for (int j = 0; j < products.length(); j++) {
                        JSONObject product = products.getJSONObject(j);
                        PackageServiceBean productBean = gson.fromJson(product.toString(), PackageServiceBean.class);
                        services.add(productBean);
                    }
                    ubp.setServices(services);
                    
                    List<PackageServiceUseDetail> serviceUseDetails = new ArrayList<PackageServiceUseDetail>();
                    JSONArray serviceUseDetailsList = jsonObject.optJSONArray("dinnerProductsUseDetails");
                    for (int j = 0; j < serviceUseDetailsList.length(); j++) {
                        JSONObject serviceUseDetail = serviceUseDetailsList.getJSONObject(j);
                        PackageServiceUseDetail productBean = gson.fromJson(serviceUseDetail.toString(), PackageServiceUseDetail.class);
                        serviceUseDetails.add(productBean);
                    }
                    ubp.setServiceUseDetails(serviceUseDetails);
                    
                    // Joins each car's carCard with two spaces and no trailing separator: cars A
                    // and B give "A  B", and one car gives just its number.
                    String dinnerCars = "";
                    JSONArray dinnerCarList = jsonObject.optJSONArray("dinnerCars");
                    for (int j = 0; j < dinnerCarList.length(); j++) {
                        JSONObject dinnerCar = dinnerCarList.getJSONObject(j);
                        if (j == dinnerCarList.length() - 1) {
                            dinnerCars += dinnerCar.optString("carCard");
                        } else {
                            dinnerCars += dinnerCar.optString("carCard") + "  ";
                        }
                    }
                    ubp.setDinnerCars(dinnerCars);
                    ubp.setMemberBindDinnerId(jsonObject.optInt("memberBindDinnerId"));
                    mypackages.add(ubp);
                }
                
                // Same rounding as the on-sale tab: 11 bound packages give 2 pages.
                totalPage = totalCounts % 10 == 0 ? totalCounts / 10 : totalCounts / 10 + 1;
                
                dismissDialog();
                
                mypackageListAdapter.notifyDataSetChanged();
                mypackageListView.onRefreshComplete();
                if (pageNo == totalPage) {
                    mypackageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mypackageListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                dismissDialog();
                // Same no-data handling as the on-sale tab, with this tab's own message.
                listSwitcher.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText("您尚未购买过套餐");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        buyPackageTextView.setOnClickListener(this);
        myPackageTextView.setOnClickListener(this);
        
        packageListView.setOnRefreshListener(onRefresh);
        // Click positions count one leading row before the first record, so position - 1 indexes
        // the backing list.
        packageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, PackageDetailListActivity.class);
                // The bean travels as an Intent extra, so PackageBean has to be a type that
                // putExtra accepts.
                intent.putExtra("package", packages.get(position - 1));
                startActivity(intent);
            }
        });
        
        mypackageListView.setOnRefreshListener(onMypackageRefresh);
        mypackageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MyPackageDetailListActivity.class);
                // Same one-row offset as the on-sale list; the whole UserBindPackage goes to the
                // detail screen.
                intent.putExtra("ubp", mypackages.get(position - 1));
                startActivity(intent);
            }
        });
    }
    
    /**
     * Pull-down restarts at page 1 and marks the result to replace the list. Pull-up advances
     * pageNo before the request, and the failure paths in getPackages undo that.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pullType = 0;
            pageNo = 1;
            getPackages();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pullType = 1;
            pageNo++;
            getPackages();
        }
    };
    
    /**
     * Same paging rules as onRefresh, for the bound list and getMyPackage.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onMypackageRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mypackagePullType = 0;
            pageNo = 1;
            getMyPackage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mypackagePullType = 1;
            pageNo++;
            getMyPackage();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate :
                onBackPressed();
                break;
                
            case R.id.tv_buy_package :
                // Switching tabs resets the shared paging state and clears the target list so old
                // rows are not shown while loading. It also shows the switcher again in case a
                // no-data state had hidden it, then loads page 1.
                if (currentTab != 1) {
                    currentTab = 1;
                    
                    pageNo = 1;
                    totalPage = 0;
                    
                    buyPackageTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_blue_bg_shape));
                    myPackageTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_grey_bg_shape));
                    
                    noDataView.setVisibility(View.GONE);
                    listSwitcher.setVisibility(View.VISIBLE);
                    listSwitcher.setDisplayedChild(0);
                    
                    packages.clear();
                    packageListAdapter.notifyDataSetChanged();
                    
                    showDialog();
                    getPackages();
                }
                break;
                
            case R.id.tv_my_package :
                if (currentTab != 2) {
                    currentTab = 2;

                    pageNo = 1;
                    totalPage = 0;
                    
                    myPackageTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_blue_bg_shape));
                    buyPackageTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_grey_bg_shape));
                    
                    noDataView.setVisibility(View.GONE);
                    listSwitcher.setVisibility(View.VISIBLE);
                    // Child 1 of the switcher is the bound-package list.
                    listSwitcher.setDisplayedChild(1);
                    
                    mypackages.clear();
                    mypackageListAdapter.notifyDataSetChanged();
                    
                    showDialog();
                    getMyPackage();
                }
                break;
                
            default :
                break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // A static flag in ClientData, cleared here before use, triggers one page-1 reload of the
        // bound list whichever tab is showing.
        if (ClientData.MYPACKAGE_CONSUME_SUCCESS) {
            ClientData.MYPACKAGE_CONSUME_SUCCESS = false;
            mypackagePullType = 0;
            pageNo = 1;
            showDialog();
            getMyPackage();
        }
    }
    
    /**
     * Builds on-sale rows straight from packages by position; the row count is always the list
     * size.
     */
    private class PackageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return packages.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and their child views are fetched through ViewHolder.get
            // by id.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_packagelist_layout, null);
            }
            
            PackageBean bean = packages.get(position);
            
            TextView packageNameTextView = ViewHolder.get(convertView, R.id.tv_package_name);
            TextView carUseInfoTextView = ViewHolder.get(convertView, R.id.tv_caruse_info);
            TextView packagePriceTextView = ViewHolder.get(convertView, R.id.tv_package_price);
            RelativeLayout layout = ViewHolder.get(convertView, R.id.rl_duration);
            TextView durationTextView = ViewHolder.get(convertView, R.id.tv_duration);
            ScaleImageView buyImageView = ViewHolder.get(convertView, R.id.iv_buy);
            
            packageNameTextView.setText(bean.getName());
            // Type 1 shows the car limit from limitCarNumber, and any other type shows the
            // unlimited-cars text. Likewise, isLimitDuration 1 shows a month count, and anything
            // else shows the no-limit text.
            if (bean.getType() == 1) {
                carUseInfoTextView.setText("(限" + bean.getLimitCarNumber() + "车可用)");
            } else {
                carUseInfoTextView.setText("(不限车辆)");
            }
            packagePriceTextView.setText("￥：" + bean.getPrice() + "元");
            if (bean.getIsLimitDuration() == 1) {
                durationTextView.setText(bean.getDuration() + "个月");
            } else {
                durationTextView.setText("不限期限");
            }
            
            // The buy listener is set again on every bind, so a recycled row opens the purchase
            // screen for the position it currently shows.
            buyImageView.setOnViewClickListener(new ScaleImageView.OnViewClickListener() {

                @Override
                public void onViewClick(ScaleImageView v) {
                    Intent intent = new Intent(mContext, PackagePurchaseActivity.class);
                    intent.putExtra("package", packages.get(position));
                    startActivity(intent);
                }
            });
            
            return convertView;
        }
    }
    
    /**
     * Builds bound-package rows from mypackages by position, with an extra car row and dates.
     */
    private class MyPackageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mypackages.size();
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
                convertView = View.inflate(mContext, R.layout.item_mypackage_list_layout, null);
            }
            
            UserBindPackage ubp = mypackages.get(position);
            
            TextView packageNameTextView = ViewHolder.get(convertView, R.id.tv_package_name);
            TextView carUseInfoTextView = ViewHolder.get(convertView, R.id.tv_caruse_info);
            TextView packagePriceTextView = ViewHolder.get(convertView, R.id.tv_package_price);
            TextView buyTimeView = ViewHolder.get(convertView, R.id.tv_buy_time);
            RelativeLayout layout = ViewHolder.get(convertView, R.id.rl_dead_time);
            TextView deadTimeTextView = ViewHolder.get(convertView, R.id.tv_dead_time);
            
            RelativeLayout packageCarsLayout = ViewHolder.get(convertView, R.id.ll_package_cars);
            TextView packageCarsView = ViewHolder.get(convertView, R.id.tv_package_cars);
            
            packageNameTextView.setText(ubp.getName());
            // Type 1 also shows the car row with the joined car numbers. Otherwise the row is
            // hidden, which matters when a recycled view had it visible.
            if (ubp.getType() == 1) {
                carUseInfoTextView.setText("(限" + ubp.getLimitCarNumber() + "车可用)");
                
                packageCarsLayout.setVisibility(View.VISIBLE);
                packageCarsView.setText(ubp.getDinnerCars());
            } else {
                carUseInfoTextView.setText("(不限车辆)");
                packageCarsLayout.setVisibility(View.GONE);
            }
            packagePriceTextView.setText("￥：" + ubp.getPrice() + "元");
            buyTimeView.setText(ubp.getCreateTime());
            // A limited-duration package shows its deadline string; any other shows the no-limit
            // text.
            if (ubp.getIsLimitDuration() == 1) {
                deadTimeTextView.setText(ubp.getDeadline());
            } else {
                deadTimeTextView.setText("不限期限");
            }
            
            return convertView;
        }
    }
    
}
