/*
 * Runs the startup chain: network check, then app version check with an optional download and
 * install, then a brand-data version check and download, and finally an auto-login after a 1.5 s
 * delay. Each step calls the next one from its network callback. Most failures show a toast and
 * continue down the chain. A declined or failed forced update exits the app. Login uses saved
 * credentials: one store opens the main screen, several open ShopsActivity with the lists in
 * ClientData, and any failure opens LoginActivity. The fields isForceUpdate, hasDataUpdate and
 * newDataVersion carry decisions from earlier steps to later ones.
 */
package cn.jalvidex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvidex.AppManager;
import cn.jalvidex.R;
import cn.jalvidex.bean.BrandBean;
import cn.jalvidex.bean.CheckInfo;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.bean.UserBean;
import cn.jalvidex.bean.VersionBean;
import cn.jalvidex.request.JsonObjectPostRequest;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.request.RequestUrl;
import cn.jalvidex.utils.AppUtil;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.DownloadThread;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.SPUtils;
import cn.jalvidex.utils.SecurityUtil;
import cn.jalvidex.utils.SoftwareUtils;
import cn.jalvidex.utils.StringUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    /**
     * True when the server's updateType is non-zero; then cancelling the prompt or a failed
     * download exits the app instead of continuing.
     */
    private boolean isForceUpdate = false;

    private String downloadUrl;

    private String tempApkName;

    private ProgressBar pb;

    private TextView pctText;

    private DownloadThread thread;

    // 品牌数据保存名称
    private String brandDataFileName = "brands.json";

    /**
     * Decides whether parseDataResponse writes the fetched records to the brand file. It is set
     * when the server version is newer, when no local data exists, or when the version check
     * failed.
     */
    private boolean hasDataUpdate = false;

    // 下载中的品牌数据版本，数据写入本地后才保存
    private int newDataVersion = 0;

    /**
     * DOWNLOADING messages carry the percentage as a String, shown as text and as bar progress.
     * DOWNLOAD_OK installs only if the file passes isSignedAsThisApp. A finished download with a
     * mismatched signature, or any other message, is handled as a failure.
     */
    private Handler downloadhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloadThread.DOWNLOADING) {
                String pct = (String) msg.obj;
                pctText.setText(pct + "%");
                pb.setProgress(Integer.parseInt(pct));
            } else if (msg.what == DownloadThread.DOWNLOAD_OK && isSignedAsThisApp(SoftwareUtils.getApkFilePath(tempApkName))) {
                SoftwareUtils.startInstall(SplashActivity.this, tempApkName);
                AppManager.getAppManager().appExit();
            } else {
                showToast("版本更新失败");
                if (!isForceUpdate) {
                    checkDataVersion();
                } else {
                    AppManager.getAppManager().appExit();
                }
            }
        }
    };

    /**
     * Any message triggers the login request; messages come only from skip.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loginRequet();
        }
    };

    /**
     * Reads the archive's signers and requires at least one, plus the same package name as this
     * app. It then compares the archive's signers with the installed app's as sets, so order does
     * not matter. Any exception returns false.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] own = installed.signatures;
            return own != null && own.length > 0
                    && new HashSet<>(Arrays.asList(own)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);

        // The whole startup flow begins here; findViews, init and addListeners do nothing for this
        // screen.
        checkNetwork();
    }

    @Override
    public void findViews() {
    }

    @Override
    public void init() {

    }

    @Override
    public void addListeners() {

    }

    /**
     * 检查网络状态
     */
    private void checkNetwork() {
        // With no network, the non-cancelable dialog either re-runs this check on retry or exits,
        // so the chain never starts offline.
        if (!AppUtil.isNetworkOk(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(R.string.not_network);
            builder.setTitle("提示");
            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkNetwork();
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppManager.getAppManager().appExit();
                }
            });
            builder.create().show();
        } else {
            checkAppVersion();
        }
    }

    /**
     * 检查应用版本
     */
    private void checkAppVersion() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                RequestUrl.GET_APP_VERSION_URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        CheckInfo checkInfo = StringUtil.getCheckInfo(response);
                        if ("0".equals(checkInfo.getMsgCode())) {
                            parseAppResponse(response);
                        } else {
                            showToast("版本更新信息检测失败");
                            checkDataVersion();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        showToast("版本更新信息检测失败");
                        checkDataVersion();
                    }
                });

        RequestManager.addToRequestQueue(jsonObjectRequest);
    }

    private void parseAppResponse(JSONObject resultObject) {
        // A missing key yields the string "null", which the next check treats as "no version info"
        // and skips ahead to the data check.
        String versionInfo = resultObject.optString("versionInfo", "null");

        Log.e(TAG, "versionInfo: " + "null".equals(versionInfo));

        if (!"null".equals(versionInfo)) {
            Gson gson = new Gson();
            VersionBean versionBean = gson.fromJson(versionInfo, VersionBean.class);
            // Example: installed version code 5 and server version 6 offer the update; 6 against 6
            // goes straight to the data check.
            if (SoftwareUtils.getVersionCode(this) < versionBean.getVersion()) {
                // updateType 0 means optional; any other value makes the update forced.
                isForceUpdate = !(versionBean.getUpdateType() == 0);
                downloadUrl = versionBean.getDownloadUrl();
                dealUpdate();
            } else {
                checkDataVersion();
            }
        } else {
            showToast("未查询到版本更新信息");
            checkDataVersion();
        }
    }

    /**
     * 处理下载逻辑
     */
    private void dealUpdate() {

        tempApkName = "CheCheHui.apk";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("检测到有版本更新");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without an SD card the flow continues to the data check, even when the
                        // update is forced.
                        if (!SoftwareUtils.hasSDCard(SplashActivity.this)) {
                            showToast("未检测到SD存储卡");
                            checkDataVersion();
                        } else {
                            showUpdateDialog(downloadUrl, tempApkName);
                        }
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isForceUpdate) {
                    AppManager.getAppManager().appExit();
                } else {
                    checkDataVersion();
                }
            }
        });
        builder.create().show();
    }

    private void showUpdateDialog(String downloadUrl, String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("提示");

        View view = View.inflate(this, R.layout.com_dialog_progress, null);
        // pctText and pb are assigned before the download thread starts, because downloadhandler
        // writes to them on every progress message.
        pctText = (TextView) view.findViewById(R.id.pct_message);
        pb = (ProgressBar) view.findViewById(R.id.progressBar1);
        pb.setMax(100);
        builder.setView(view);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancels the running download; what follows depends on the message DownloadThread
                // then sends to downloadhandler.
                thread.cancel();
            }
        });
        builder.create().show();
        File file = new File(SoftwareUtils.getApkFilePath(fileName));
        thread = new DownloadThread(downloadUrl, file, downloadhandler);
        thread.start();
    }


    /**
     * 登录请求
     */
    private void loginRequet() {
        String savePhoneString = (String) SPUtils.get(this, "user_login_phone", "");
        String savePasswordString = (String) SPUtils.get(this, "user_login_password", "");

        // Both saved values must be non-empty; otherwise the login page opens without any request.
        if (!TextUtils.isEmpty(savePhoneString) && !TextUtils.isEmpty(savePasswordString)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobilePhone", savePhoneString);
            // Only the MD5 hash of the saved password from SecurityUtil is sent, under the key
            // "cipher".
            params.put("cipher", SecurityUtil.encryptMD5(savePasswordString));

            JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this,
                    RequestUrl.LOGIN_URL,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            CheckInfo checkInfo = StringUtil.getCheckInfo(jsonObject);
                            if ("0".equals(checkInfo.getMsgCode())) {
                                parseResponse(jsonObject);
                            } else {
                                goLoginPage();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.e(TAG, volleyError.getMessage(), volleyError);
                            goLoginPage();
                        }
                    },
                    params,
                    true);

            RequestManager.addToRequestQueue(jsonObjectPostRequest);
        } else {
            goLoginPage();
        }
    }

    /**
     * 响应处理
     */
    private void parseResponse(JSONObject resultObject) {
        // The token is stored globally for later requests; counts, not the list size, chooses
        // between one store and several.
        ClientData.token = resultObject.optString("token");
        int counts = resultObject.optInt("counts");

        JSONArray members = resultObject.optJSONArray("member");
        List<UserBean> users = new ArrayList<>();
        List<StoreBean> stores = new ArrayList<>();
        Gson gson = new Gson();

        // Each member object becomes a UserBean, and its nested "store" field becomes a StoreBean.
        // A JSONException skips the entry before either list is appended, so the lists stay
        // paired.
        for (int i = 0; i < members.length(); i++) {
            try {
                JSONObject memberObject = members.getJSONObject(i);
                //UserBean
                UserBean user = gson.fromJson(memberObject.toString(), UserBean.class);
                users.add(user);

                //StoreBean
                StoreBean store = gson.fromJson(memberObject.optString("store"), StoreBean.class);
                stores.add(store);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (counts == 1) {
            // With exactly one store, index 0 of both lists is saved and the store chooser is
            // bypassed.
            SPUtils.setObject(this, "user", users.get(0));
            SPUtils.setObject(this, "store", stores.get(0));

            goHomePage();
        } else {
            // ShopsActivity reads these lists and clears them after a successful choice.
            ClientData.users = users;
            ClientData.stores = stores;

            Intent intent = new Intent(this, ShopsActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void goLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goHomePage() {
        Intent intent = new Intent(this, MainActivityV2.class);
        startActivity(intent);
        finish();
    }

    /**
     * Filled by parseDataResponse; entries are appended on each call.
     */
    private List<BrandBean> brands = new ArrayList<>();

    /**
     * Same name as brandDataFileName: this one is used with openFileOutput and openFileInput, the
     * other to build the path whose existence parseDataVersionResponse checks.
     */
    private String fileName = "brands.json";

    /**
     * 检查品牌数据版本
     */
    private void checkDataVersion() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                RequestUrl.GET_CAR_BRAND_VERSION_URL,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        CheckInfo checkInfo = StringUtil.getCheckInfo(response);
                        if ("0".equals(checkInfo.getMsgCode())) {
                            parseDataVersionResponse(response);
                        } else {
                            showToast("数据更新信息检测失败");
                            // A failed version check still downloads and writes the data, but
                            // newDataVersion stays 0, so the stored version number is kept.
                            hasDataUpdate = true;
                            getData();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        showToast("数据更新信息检测失败");
                        hasDataUpdate = true;
                        getData();
                    }
                });

        RequestManager.addToRequestQueue(jsonObjectRequest);
    }

    private void parseDataVersionResponse(JSONObject resultObject) {
        // Defaults to 0 when no brand data version has been saved.
        int brandDataVersion = (int) SPUtils.get(this, "brand_data_version", 0);

        Log.e(TAG, "brandDataVersion: " + brandDataVersion);

        Log.e(TAG, "/data/data/" + getPackageName() + "/files/" + brandDataFileName);

        File file = new File("/data/data/" + getPackageName() + "/files/" + brandDataFileName);

        Log.e(TAG, file.exists() + "");

        // optInt gives 0 for a missing key, which is then compared normally; only -1 is handled as
        // "no version info".
        int versionCode = resultObject.optInt("versionCode");

        Log.e(TAG, "versionCode: " + versionCode);

        if (versionCode != -1) {
            // Since && binds tighter, this reads (stored 0 and no file) or (stored older than
            // server). Example: stored 3 and server 4 download. Stored 4 and server 4 skip. Stored
            // 0 with no file downloads for any server version.
            if (brandDataVersion == 0 && !file.exists() || brandDataVersion < versionCode) {
                newDataVersion = versionCode;
                hasDataUpdate = true;
                //下载数据
                getData();
            } else {
                skip();
            }
        } else {
            showToast("未查询到数据更新信息");
            // Without server version info, data is fetched only when nothing was ever stored
            // locally.
            if (brandDataVersion == 0 && !file.exists()) {
                hasDataUpdate = true;
                getData();
            } else {
                skip();
            }
        }
    }

    /**
     * 下载数据
     */
    private void getData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                RequestUrl.GET_CAR_BRAND_URL,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());

                        CheckInfo checkInfo = StringUtil.getCheckInfo(response);
                        if ("0".equals(checkInfo.getMsgCode())) {
                            parseDataResponse(response);
                        } else {
                            showToast("数据信息初始化失败");
                            skip();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        showToast("数据信息初始化失败");
                        skip();
                    }
                });

        RequestManager.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds BrandBean entries, each with a list of type BrandBeans taken from its "types" array.
     * The flow then continues exactly once: through writeFileData when hasDataUpdate is set,
     * directly through skip otherwise, or through skip after a JSONException.
     */
    private void parseDataResponse(JSONObject resultObject) {
        try {
            JSONArray records = resultObject.getJSONArray("records");

            for (int i = 0; i < records.length(); i++) {
                JSONObject brandObject = records.getJSONObject(i);
                BrandBean brandBean = new BrandBean();
                brandBean.setName(brandObject.optString("name"));

                List<BrandBean> types = new ArrayList<>();
                JSONArray typesData = brandObject.getJSONArray("types");
                for (int j = 0; j < typesData.length(); j++) {
                    JSONObject typeObject = typesData.getJSONObject(j);
                    BrandBean typeBean = new BrandBean();
                    typeBean.setName(typeObject.optString("name"));
                    types.add(typeBean);
                }

                brandBean.setTypes(types);

                brands.add(brandBean);
            }

            if (hasDataUpdate) {
                JSONObject writeJsonObject = new JSONObject();
                writeJsonObject.put("records", records);
                writeFileData(writeJsonObject.toString());
                // writeFileData calls skip itself, so returning here keeps skip from running
                // twice.
                return;
            }

            skip();
        } catch (JSONException e) {
            e.printStackTrace();
            skip();
        }
    }

    /**
     * 文件存储
     */
    public void writeFileData(String message) {
        Log.e(TAG, "写品牌数据到本地");
        try {
            // MODE_PRIVATE replaces the file's contents. The new version number is saved only
            // after the write completes and only when it is non-zero.
            FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE);
            byte[] bytes = message.getBytes();
            fout.write(bytes); //将新数据覆盖原来的数据
            fout.close();
            if (newDataVersion != 0) {
                // Saved after the file write, so a failed write leaves the old version and the
                // next start tries again.
                SPUtils.put(this, "brand_data_version", newDataVersion);
            }
            skip();
        } catch (Exception e) {
            e.printStackTrace();
            skip();
        }
    }

    /**
     * 读取文件
     */
    public String readFileData() {
        // Reads the whole file into a buffer sized by available(), decodes it as UTF-8, and passes
        // it to parseDataResponse, which then calls skip. Returns the raw text, or "" if reading
        // fails before assignment.
        Log.e(TAG, "从本地读取品牌数据");

        String res = "";
        try {
            FileInputStream fin = openFileInput(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
            parseDataResponse(new JSONObject(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 启动调度
     */
    private void skip() {
        // The extra thread only posts a delayed message. The handler was created with the activity
        // on the main thread, so loginRequet runs there 1500 ms later.
        new Thread() {

            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(0, 1500);
            }

        }.start();
    }
}
