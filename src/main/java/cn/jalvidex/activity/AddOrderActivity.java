/*
 * Collects the details of one service order from the user and submits it. onCreate reads the
 * ServiceBean from the Intent, plus dinnerId and memberBindDinnerId when an "entrance" extra is
 * present. It wires the views and starts a Volley request for a post token while a loading dialog
 * shows. Date, car and address are chosen in child activities that return through
 * onActivityResult, or in a wheel date picker; the text each view shows is the stored value, and
 * it is checked against its placeholder prompt. On submit, verifyAdd copies that text into fields
 * by service type, and a confirm dialog starts AddOrderTask, which posts a form off the main
 * thread and handles the JSON reply on the UI thread.
 */
package cn.jalvidex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.ScreenInfoBean;
import cn.jalvidex.bean.ServiceBean;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.bean.UserBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.StringUtil;
import cn.jalvidex.views.JudgeDate;
import cn.jalvidex.views.WheelMain;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加预约订单
 */
public class AddOrderActivity extends BaseActivity implements OnClickListener {
    private final String TAG = "AddOrderActivity";
    private LinearLayout backLinearLayout;
    private TextView titleTextView;

    private TextView serviceNameTextView;
    private TextView serviceTypeTextView;
    /**
     * Parsed from service.getType() in onCreate. Values 1, 2 and 3 decide which rows are shown and
     * which fields verifyAdd checks; any other value makes verifyAdd return false.
     */
    private int type;
    private TextView serviceTimeView;

    private LinearLayout yuyueDateLinearLayout;
    private TextView yuyueDateTextView;
    /**
     * yuyueDate, parkAddress and usecarDate are filled by verifyAdd just before submission, with
     * the literal "none" for whatever the service type does not use, and addOrder sends them as
     * they are.
     */
    private String yuyueDate;
    private String parkAddress;
    private String usecarDate;

    private LinearLayout usecarDateLinearLayout;
    private TextView usercarDateTextView;
    /**
     * Only read by showDateDailog to seed the picker, and this class never assigns it, so when
     * JudgeDate.isDate rejects it the picker opens at the current time.
     */
    private String date;
    /**
     * Replaced each time the date dialog is built; the dialog's confirm callback reads the chosen
     * time from it.
     */
    private WheelMain wheelMain;
    /**
     * The store's working hours split on "~", refreshed on every hasEnd call; index 1 is the
     * closing time used both in the end check and in the toast text.
     */
    private String[] workHours;

    private TextView choseCarTextView;
    /**
     * Car text exactly as shown in choseCarTextView, sent as carCard.
     */
    private String serviceCar;

    private LinearLayout parkAddressLinearLayout;
    private TextView parkAddressTextView;

    private TextView userNameView;
    private TextView userPhoneView;

    private Button addButton;

    /**
     * Comes from the "service" extra; supplies name, duration, type and productId, and is passed
     * on to ChoseDateActivity.
     */
    private ServiceBean service;

    // 请求码为选择预约时间
    private final int CHOSE_YUYUE_DATE = 1;
    // 请求码为选择服务车辆
    private final int CHOSE_SERVICED_CAR = 2;
    // 请求码为选择停放地点
    private final int CHOSE_PARK_ADDRESS = 3;

    /**
     * Shared by the picker, hasEnd and isBeforeThreeHour. It has minute precision, which is why
     * verifyAdd appends ":00" before sending.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Set by the getPostToken response and sent with the order; it stays null until that response
     * arrives, and addOrder sends whatever it holds at that moment.
     */
    private String postToken;
    private String entrance;// 标识此Activity的来源是否是从套餐

    /**
     * dinnerId and memberBindDinnerId stay 0 unless the activity was opened with an entrance
     * extra, but addOrder always sends them.
     */
    private int dinnerId;
    private int memberBindDinnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order_layout);

        // 通过entrance判断此Activity是否是由套餐跳转而来,若是由套餐跳转而来，
        // 需要从套餐Activity传递过来的Intent中获取dinnerId与memberBindDinnerId,
        // 然后提交订单是向另一URL地址发送请求
        entrance = getIntent().getStringExtra("entrance");

        // 传过来的对应的服务实体
        service = (ServiceBean) getIntent().getSerializableExtra("service");
        // parseInt throws if the type string is not a plain integer, so the service extra must be
        // present and numeric before any view work starts.
        type = Integer.parseInt(service.getType());

        // 如果entrance不为null判断为是从套餐入口跳转进来的
        if (entrance != null) {
            // 通过此Intent获取dinnerId与memberBindDinnerId
            dinnerId = getIntent().getIntExtra("dinnerId", 0);
            // A missing extra falls back to 0, the same value the non-package path sends.
            memberBindDinnerId = getIntent().getIntExtra("memberBindDinnerId", 0);
        }

        // findViews must run first because init writes into the views and addListeners attaches to
        // them.
        findViews();
        init();
        addListeners();

        // 初始化完毕，弹出加载框并加载post token
        showDialog();
        // The loading dialog opened here is dismissed by both the success and the error callbacks
        // of the token request.
        getPostToken();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);

        serviceNameTextView = (TextView) findViewById(R.id.tv_service_name);
        serviceTypeTextView = (TextView) findViewById(R.id.tv_service_type);

        serviceTimeView = (TextView) findViewById(R.id.tv_service_time);

        yuyueDateLinearLayout = (LinearLayout) findViewById(R.id.ll_yuyue_date);
        yuyueDateTextView = (TextView) findViewById(R.id.tv_yuyue_date);

        usecarDateLinearLayout = (LinearLayout) findViewById(R.id.ll_usecar_date);
        usercarDateTextView = (TextView) findViewById(R.id.tv_usecar_date);

        choseCarTextView = (TextView) findViewById(R.id.tv_chose_car);

        parkAddressLinearLayout = (LinearLayout) findViewById(R.id.ll_park_address);
        parkAddressTextView = (TextView) findViewById(R.id.tv_park_address);

        userNameView = (TextView) findViewById(R.id.tv_user_name);
        userPhoneView = (TextView) findViewById(R.id.tv_user_phone);

        addButton = (Button) findViewById(R.id.btn_add);
    }

    @Override
    public void init() {
        titleTextView.setText("添加订单");

        serviceNameTextView.setText(service.getName());

        // 对应不同类型的服务，显示的内容不同
        switch (type) {
            // 2、3分别对应预约上门，现场下单，其余类型保持布局默认显示
            // 预约上门
            case 2:
                serviceTypeTextView.setText("预约上门");
                yuyueDateLinearLayout.setVisibility(View.GONE);
                usecarDateLinearLayout.setVisibility(View.VISIBLE);
                parkAddressLinearLayout.setVisibility(View.VISIBLE);
                break;
            // 现场下单
            case 3:
                serviceTypeTextView.setText("现场下单");
                yuyueDateLinearLayout.setVisibility(View.GONE);
                usecarDateLinearLayout.setVisibility(View.GONE);
                parkAddressLinearLayout.setVisibility(View.GONE);
                break;
        }

        serviceTimeView.setText(service.getDuration() + "分钟");

        UserBean user = SPUtils.getObject(this, "user",
                UserBean.class);
        // The stored user is dereferenced directly, so a UserBean must already be saved under the
        // key "user".
        userNameView.setText(user.getName());
        userPhoneView.setText(user.getMobilePhone());
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        yuyueDateTextView.setOnClickListener(this);
        usercarDateTextView.setOnClickListener(this);
        choseCarTextView.setOnClickListener(this);
        parkAddressTextView.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
            case R.id.ll_back_operate:
                onBackPressed();
                break;
            // 添加订单
            case R.id.btn_add:
                // verifyAdd also fills the fields that AddOrderTask sends, so the confirm dialog
                // appears only once those fields hold current values.
                if (verifyAdd()) {
                    showConfirmDialog();
                }
                break;
            // 选择时间
            case R.id.tv_yuyue_date:
                Intent intent = new Intent(AddOrderActivity.this,
                        ChoseDateActivity.class);
                // The chosen time comes back in onActivityResult under the extra "yuyueTime".
                intent.putExtra("service", service);
                startActivityForResult(intent, CHOSE_YUYUE_DATE);
                break;
            // 用车时间
            case R.id.tv_usecar_date:
                showDateDailog(usercarDateTextView);
                break;
            // 选择服务车辆
            case R.id.tv_chose_car:
                // 此Intent的requestCode为CHOSE_SERVICED_CAR=2
                Intent garageIntent = new Intent(AddOrderActivity.this,
                        GarageActivity.class);
                // The plate text comes back under the extra "car" when the result code is 1.
                garageIntent.putExtra("entrance", "addorder");
                startActivityForResult(garageIntent, CHOSE_SERVICED_CAR);
                break;
            // 选择停放地点
            case R.id.tv_park_address:
                // 此Intent的requestCode为CHOSE_PARK_ADDRESS=3
                Intent addressIntent = new Intent(AddOrderActivity.this,
                        AddressActivity.class);
                // The address comes back under the extra "address" when the result code is 1.
                addressIntent.putExtra("entrance", "addorder");
                startActivityForResult(addressIntent, CHOSE_PARK_ADDRESS);
                break;
            default:
                break;
        }
    }

    /**
     * 添加订单之前的验证
     * 
     * 1.validate the yuyueDate/usecarDate/parkAddress 
     * 2.validate the serviceCar
     */
    private boolean verifyAdd() {
        // A view still showing its placeholder prompt counts as unset; the same prompt is toasted
        // and checking stops at the first missing field. For type 2 a picked use-car text ending
        // in "14:30" becomes "14:30:00", and yuyueDate becomes "none".
        boolean valid = false;
        switch (type) {
        // 预约到店
            case 1:
                yuyueDate = yuyueDateTextView.getText().toString();
                if (yuyueDate.equals("请选择预约时间")) {
                    showToast("请选择预约时间");
                    return valid;
                } else {
                    serviceCar = choseCarTextView.getText().toString();
                    if (serviceCar.equals("请选择服务车辆")) {
                        showToast("请选择服务车辆");
                        return valid;
                    } else {
                        // 对应接口要求的时间格式：yyyy-MM-dd HH:mm:ss
                        yuyueDate += ":00";
                        // Fields the type does not use are sent as the literal "none" rather than
                        // left empty.
                        usecarDate = "none";
                        parkAddress = "none";
                        valid = true;
                    }
                }
                break;
            // 预约上门
            case 2:
                usecarDate = usercarDateTextView.getText().toString();
                if (usecarDate.equals("请选择用车时间")) {
                    showToast("请选择用车时间");
                    return valid;
                } else {
                    serviceCar = choseCarTextView.getText().toString();
                    if (serviceCar.equals("请选择服务车辆")) {
                        showToast("请选择服务车辆");
                        return valid;
                    } else {
                        parkAddress = parkAddressTextView.getText().toString();
                        if (parkAddress.equals("请选择停放地点")) {
                            showToast("请选择停放地点");
                            return valid;
                        } else {
                            yuyueDate = "none";
                            usecarDate += ":00";
                            valid = true;
                        }
                    }
                }
                break;
            // 现场下单
            case 3:
                serviceCar = choseCarTextView.getText().toString();
                if (serviceCar.equals("请选择服务车辆")) {
                    showToast("请选择服务车辆");
                    return valid;
                } else {
                    yuyueDate = "none";
                    usecarDate = "none";
                    parkAddress = "none";
                    valid = true;
                }
                break;
            // Unknown types stay invalid with no toast, so the add button silently does nothing.
            default:
                break;
        }

        return valid;
    }

    /**
     * 弹出添加订单提示框
     */
    public void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您确定要添加订单吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The loading dialog is shown before the task starts, and onPostExecute
                        // dismisses it on every path.
                        showDialog();
                        // A fresh task is built for each confirmation because an AsyncTask
                        // instance can be executed only once.
                        new AddOrderTask().execute();
                    }

                });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * 加载postToken
     */
    private void getPostToken() {
        final Map<String, String> params = new HashMap<String, String>();
        // The phone number saved at login, with an empty string as the default when nothing is
        // stored.
        String mobile = (String) SPUtils.get(this, "user_login_phone", "");
        params.put("mobile", mobile);

        JsonObjectPostRequest jsonObjectPostRequest =
                new JsonObjectPostRequest(this, RequestUrl.GET_POST_TOKEN_URL, 
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject resultObject) {
                                // optString gives an empty string instead of throwing when the key
                                // is missing.
                                postToken = resultObject.optString("PostToken");

                                dismissDialog();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure postToken keeps its previous value, which is null on
                                // first load.
                                Log.e(TAG, error.getMessage(), error);
                                dismissDialog();
                                showRequestErrorToast(error);
                            }
                        }, params, false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * 提交服务订单
     */
    private JSONObject addOrder() {
        // 向服务器端发送POST请求
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", String.valueOf(service.getProductId()));
        params.put("productType", service.getType());
        params.put("orderDateTime", yuyueDate);
        params.put("carCard", serviceCar);
        params.put("userCarTime", usecarDate);
        params.put("carPark", parkAddress);
        params.put("dinnerId", String.valueOf(dinnerId));
        params.put("memberBindDinnerId", String.valueOf(memberBindDinnerId));
        params.put("PostToken", postToken);

        Log.e(TAG, params.toString());

        // 要发送的键值对信息
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("productId", String.valueOf(service.getProductId())));
        paramList.add(new BasicNameValuePair("productType", service.getType()));
        paramList.add(new BasicNameValuePair("orderDateTime", yuyueDate));
        paramList.add(new BasicNameValuePair("carCard", serviceCar));
        paramList.add(new BasicNameValuePair("userCarTime", usecarDate));
        paramList.add(new BasicNameValuePair("carPark", parkAddress));
        paramList.add(new BasicNameValuePair("dinnerId", String.valueOf(dinnerId)));
        paramList.add(new BasicNameValuePair("memberBindDinnerId", String
                .valueOf(memberBindDinnerId)));
        paramList.add(new BasicNameValuePair("PostToken", postToken));
        paramList.add(new BasicNameValuePair("token", ClientData.token));
        // The stored StoreBean is dereferenced directly, so a store must already be saved under
        // "store".
        paramList.add(new BasicNameValuePair("sid",
                String.valueOf(SPUtils.getObject(this, "store", StoreBean.class)
                        .getSid())));

        // 如果从套餐跳转进入此Activity需要改用另一URL
        String url = RequestUrl.SERVICE_ADD_ORDER_URL;
        // A non-null entrance selects the package URL; the dinner fields are sent on both paths.
        if (entrance != null) {
            url = RequestUrl.PACKAGE_ADD_ORDER_URL;
        }
        
        // Runs on AddOrderTask's background thread, so the blocking HTTP call stays off the UI
        // thread.
        return doPost(url, paramList);
    }

    private JSONObject doPost(String url, List<NameValuePair> paramList) {
        HttpPost httpPost = new HttpPost(url);
        // The session cookie from ClientData is attached by hand to this standalone client.
        httpPost.addHeader("Cookie", ClientData.cookie);
        try {
            HttpEntity entity = new UrlEncodedFormEntity(paramList, "UTF-8");
            httpPost.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A new client is built per call, and the finally block shuts down its connection manager
        // on every path, including early returns.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Only status 200 is parsed; any other status, an IO failure or unparseable JSON all
            // lead to null, which onPostExecute reports as a network error.
            if (httpResponse != null
                    && httpResponse.getStatusLine().getStatusCode() == 200) {

                String element = EntityUtils.toString(httpResponse.getEntity(),
                        "UTF-8");
                Log.e(TAG, "element:" + element);

                try {
                    return new JSONObject(element);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }

    // 弹出时间日期选择框
    private void showDateDailog(final TextView tv) {
        View timepickerview = View.inflate(this, R.layout.v_time_picker, null);
        ScreenInfoBean screenInfo = new ScreenInfoBean(this);
        wheelMain = new WheelMain(timepickerview, true);
        // The wheel receives the screen height measured by ScreenInfoBean.
        wheelMain.screenheight = screenInfo.getHeight();

        // Starts at the current time and is overridden only when date parses in the shared format.
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(date, "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTime(dateFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and it is passed to initDateTimePicker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        wheelMain.initDateTimePicker(year, month, day, hour, min);
        new AlertDialog.Builder(this).setTitle("选择时间")
        .setView(timepickerview)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The closing-time check runs before the three-hour check; on either
                        // rejection the dialog still closes and the text view keeps its old value.
                        if (hasEnd(wheelMain.getTime())) {
                            showToast("请选择该店下班时间"
                                    + workHours[1] + "之前的时间");
                            return ;
                        }
                        
                        if (isBeforeThreeHour(wheelMain.getTime())) {
                            showToast("请提前三个小时预约");
                            return ;
                        }
                        
                        try {
                            // Parsing and then formatting normalises the wheel output to
                            // "yyyy-MM-dd HH:mm" before it is shown and later sent.
                            tv.setText(dateFormat.format(dateFormat.parse(wheelMain
                                    .getTime())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}
                }).show();
    }

    /**
     * 判断预约是否提前三小时
     * 
     * @param choseTime
     * @return
     */
    private boolean isBeforeThreeHour(String choseTime) {
        Date choseDate = null;
        try {
            choseDate = dateFormat.parse(choseTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Rejects any time earlier than now plus 179 minutes: at 10:00 the limit is 12:59, so
        // 12:59 passes and 12:58 is refused.
        return choseDate.before(addDate());
    }

    /**
     * 为当前时间增加179分钟（三小时减一分钟）
     * 
     * @return
     */
    private Date addDate() {
        Date beforeDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(beforeDate);
        // Using 179 instead of 180 lets a choice exactly three hours ahead, to the minute, pass
        // the strict before check.
        cal.add(Calendar.MINUTE, 179);
        return cal.getTime();
    }

    /**
     * 判断是否已下班
     * 
     * @param chooseTime
     * @return
     */
    public boolean hasEnd(String chooseTime) {
        // 获取此店铺的工作时间
        workHours =
                SPUtils.getObject(this, "store", StoreBean.class)
                        .getWorkHours().split("~");

        // Joins the chosen day with the closing time: a choice of "yyyy-MM-dd 20:30" with hours
        // "09:00~20:00" gives the same day at 20:00, so it is refused; exactly 20:00 passes
        // because after is strict.
        String endTime = chooseTime.split(" ")[0] + " " + workHours[1];

        Log.e(TAG, "endTime: " + endTime);

        try {
            Date choseDate = dateFormat.parse(chooseTime);
            Date endDate = dateFormat.parse(endTime);

            if (choseDate.after(endDate)) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "requestCode: " + requestCode + " resultCode: " + resultCode);

        // 请求成功码为1
        if (resultCode == 1) {
            switch (requestCode) {
                case CHOSE_YUYUE_DATE:
                        // The extra is read only under result code 1, so data is not touched on
                        // other codes.
                        String yueyueTime = data.getStringExtra("yuyueTime");
                        yuyueDateTextView.setText(yueyueTime);
                    break;
                case CHOSE_SERVICED_CAR:
                    String carNumber = data.getStringExtra("car");
                    choseCarTextView.setText(carNumber);
                    break;
                case CHOSE_PARK_ADDRESS:
                    String address = data.getStringExtra("address");
                    parkAddressTextView.setText(address);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Moves addOrder onto a background thread and handles its JSONObject, or null, on the UI
     * thread in onPostExecute.
     */
    private class AddOrderTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            return addOrder();
        }

        @Override
        protected void onPostExecute(JSONObject resultJsonObject) {
            super.onPostExecute(resultJsonObject);

            // 网络失败或非200应答时doPost返回null
            if (resultJsonObject == null) {
                dismissDialog();
                showToast(R.string.net_request_error);
                return;
            }

            // StringUtil.getCheckInfo pulls the result code and message out of the reply.
            CheckInfo checkInfo = StringUtil.getCheckInfo(resultJsonObject);
            // 返回结果的MsgCode为0表示添加成功
            if ("0".equals(checkInfo.getMsgCode())) {
                dismissDialog();
                showToast("订单添加成功");
                // The shared flag is set just before finishing, and this class never resets it.
                ClientData.MYPACKAGE_CONSUME_SUCCESS = true;
                finish();
            } else {
                dismissDialog();
                // The activity stays open so the user can retry; postToken is not fetched again,
                // so a retry sends the same token.
                showToast(checkInfo.getMsg());
            }
        }
    }
}
