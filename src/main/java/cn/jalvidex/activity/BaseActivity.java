/*
 * Common base for the app's screens: subclasses implement findViews, init and addListeners, which
 * their own onCreate calls in that order. They inherit toast helpers, one reusable progress
 * dialog, slide transitions and lifecycle bookkeeping. Each instance registers with AppManager on
 * create, and MobclickAgent is notified on resume and pause. A shared ClientData timer exits the
 * app when the top activity stays stopped for ClientData.BACK_TIME; any activity created or
 * resumed before then cancels it.
 */
package cn.jalvidex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jalvidex.AppManager;
import cn.jalvidex.R;
import cn.jalvidex.request.RequestManager;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.TimerTask;

public abstract class BaseActivity extends Activity {

    /**
     * Created lazily by the first showDialog call and reused afterwards, so each activity holds at
     * most one progress dialog.
     */
    private ProgressDialog progressDialog = null;
    
    /**
     * The back key on a showing dialog closes it and cancels queued requests tagged "CCHVolley".
     * Returning true for every key stops the dialog from handling any key itself.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
                RequestManager.cancelPendingRequests("CCHVolley");
            }
            return true;
        }
    };

    public abstract void findViews();
    
    public abstract void init();
    
    public abstract void addListeners();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDebugMode(true);
        AppManager.getAppManager().addActivity(this);
        Log.e(getComponentName().getClassName(), "onCreate()");
        // Coming back to the foreground through a new activity cancels a pending background-exit
        // task.
        if(ClientData.timerTask!=null){
            ClientData.timerTask.cancel();
            ClientData.timerTask=null;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from staying attached to the destroyed activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(getComponentName().getClassName(), "onDestroy()");
    }
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Forward navigation slides right to left; finish uses the reverse pair of animations.
        overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
    }
    
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
    }
    
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Timeouts get their own message; all other Volley errors share the generic network error
     * string.
     */
    public void showRequestErrorToast(VolleyError error) {
        if (error instanceof TimeoutError) {
            showToast(R.string.timeout_error);
        } else {
            showToast(R.string.net_request_error);
        }
    }
    
    public void showDialog() {
        // A finishing activity gets no new or re-shown dialog.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.data_loding));
                progressDialog.setOnKeyListener(onKeyListener);
            } else {
                progressDialog.setMessage(getResources().getString(R.string.data_loding));
                progressDialog.show();
            }
        }
    }
    
    public void showDialog(String message) {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, "", message);
                progressDialog.setOnKeyListener(onKeyListener);
            } else {
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        }
    }
    
    public void dismissDialog() {
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * Clears the saved cookie and token, starts LoginActivity, then finishes every activity
     * AppManager holds; the login screen is started before the others are finished.
     */
    public void reLogin() {
        ClientData.cookie = null;
        ClientData.token = null;
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        AppManager.getAppManager().finishAllActivity();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.e(getComponentName().getClassName(), "onResume()");
        if(ClientData.timerTask!=null){
            ClientData.timerTask.cancel();
            ClientData.timerTask=null;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.e(getComponentName().getClassName(), "onPause()");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Records this as the last stopped activity. The exit timer is armed only when this is
        // also AppManager's current activity, so a screen stopped underneath a newer one does not
        // start it.
        ClientData.currentActivity = this;
        Log.e(getComponentName().getClassName(), "onStop()");
        //10分钟无操作关闭
        if(ClientData.currentActivity==AppManager.getAppManager().currentActivity()){
            ClientData.timerTask=new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the UI thread, and ends the whole app
                    // through AppManager.
                    Log.e("TimerTask","后台停留到时间了");
                    MobclickAgent.onKillProcess(getApplicationContext());
                    AppManager.getAppManager().appExit();
                }
            };
            ClientData.timer.schedule(ClientData.timerTask, ClientData.BACK_TIME);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e(getComponentName().getClassName(), "onBackPressed()");
        // After super.onBackPressed finishes the activity, it is also handed to
        // AppManager.finishActivity.
        AppManager.getAppManager().finishActivity(this);
    }

}
