/*
 * Sends a Volley POST whose form parameters and Cookie header depend on whether it is the login
 * call. A login request sends the caller's map as is. After parsing the JSON reply, it copies the
 * first Set-Cookie value into the shared ClientData.cookie. Every other request adds the shared
 * token and the stored store sid to its parameters and sends that cookie back, so a login request
 * must complete before other requests can carry a session cookie. Replies are decoded with the
 * response charset, parsed to a JSONObject and handed to the listener.
 */
package cn.jalvidex.request;

import android.content.Context;

import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.Log;
import cn.jalvidex.utils.SPUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectPostRequest extends Request<JSONObject> {
	private static final String TAG = "JsonObjectPostRequest";
	
	/**
	 * Form parameters. The caller's map is used directly, so for non-login requests token and sid
	 * are written into the caller's own map.
	 */
	private Map<String, String> mMap;
	private Response.Listener<JSONObject> mListener;
	
	private Context context;
	
	/**
	 * Reused on every call. Login requests send it empty.
	 */
	private Map<String, String> sendHeader = new HashMap<String, String>(1);
	private String mHeader;
	
	private boolean isLoginRequest = false;
	
	public String cookieFromResponse;
	
	
	public JsonObjectPostRequest(Context context, String url,
			Response.Listener<JSONObject> mListener,
			Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, errorListener);
		this.context = context;
		this.mListener = mListener;
		this.mMap = new HashMap<String, String>();
	}
	
	public JsonObjectPostRequest(Context context, String url,
			Response.Listener<JSONObject> mListener, Response.ErrorListener errorListener,
			Map mMap) {
		super(Request.Method.POST, url, errorListener);
		this.context = context;
		this.mListener = mListener;
		this.mMap = mMap;
	}
	
	public JsonObjectPostRequest(Context context, String url,
			Response.Listener<JSONObject> mListener, Response.ErrorListener errorListener,
			Map mMap, boolean isLoginRequest) {
		super(Request.Method.POST, url, errorListener);
		this.context = context;
		this.mListener = mListener;
		this.mMap = mMap;
		
		this.isLoginRequest = isLoginRequest;
	}
	
	@Override
    protected Map<String, String> getParams() throws AuthFailureError {
		if (!isLoginRequest) {
			// put overwrites the keys on each call, so a retried request sends the current token
			// and sid rather than stale ones.
			mMap.put("token", ClientData.token);
            mMap.put("sid", String.valueOf(SPUtils.getObject(context, "store", StoreBean.class).getSid()));
		}
		
		return mMap;
    }

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
            String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            // JSON parsing happens before cookie capture, so a login reply that is not valid JSON
            // yields a ParseError and stores no cookie.
            JSONObject jsonObject = new JSONObject(jsonString);
            
            if (isLoginRequest) {
		        mHeader = response.headers.toString();
		        
		        Log.e(TAG, "get headers in parseNetworkResponse");
		        
		        // 匹配所有的cookie
		        Pattern pattern = Pattern.compile("Set-Cookie.*?;");
		        // The pattern runs on the header map's string form, which prints entries as
		        // key=value. Only the first match is taken.
		        Matcher m = pattern.matcher(mHeader);
		        if (m.find()) {
		        	cookieFromResponse = m.group();
		        	Log.e(TAG, "cookie from server received");
		        	// 截取cookie：去掉 "Set-Cookie=" 前缀和末尾的分号
		        	cookieFromResponse = cookieFromResponse.substring(11, cookieFromResponse.length() - 1);
		        	Log.e(TAG, "cookie substring extracted");
		        	ClientData.cookie = cookieFromResponse;
		        }
            }
            
            Log.e(TAG, jsonObject.toString());
            result = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley calls this only for successful parses. Errors go to the error listener passed to
		// the constructor.
		mListener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// 非登录请求附带登录时保存的会话cookie
		if (!isLoginRequest) {
			sendHeader.put("Cookie", ClientData.cookie);
		}
		
        return sendHeader;
	}
}
