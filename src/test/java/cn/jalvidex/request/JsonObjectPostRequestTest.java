/*
 * Checks JsonObjectPostRequest without the network. parseNetworkResponse is fed hand-built
 * NetworkResponse objects, and getParams and getHeaders are read after ClientData and the stored
 * "store" are set. A login reply's Set-Cookie becomes ClientData.cookie, up to its first ';'. A
 * non-login reply never changes it, and a login reply without one keeps the old value. Other
 * requests add the token, replace the caller's sid with the stored store's and send the cookie,
 * while login requests send only their own fields.
 */
package cn.jalvidex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.utils.ClientData;
import cn.jalvidex.utils.SPUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules every request rests on: the login cookie, and the token, sid and Cookie of the other requests. */
public class JsonObjectPostRequestTest extends AppTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	private JsonObjectPostRequest request(Map<String, String> params, boolean isLoginRequest) {
		// Both kinds of request use LOGIN_URL, so only the isLoginRequest flag decides the cookie
		// and parameter handling.
		return new JsonObjectPostRequest(context, RequestUrl.LOGIN_URL, null, null, params, isLoginRequest);
	}

	private static NetworkResponse reply(String body, String setCookie) {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		// Set-Cookie sits among other headers, so the request must find it by name.
		headers.put("Content-Type", "application/json;charset=UTF-8");
		if (setCookie != null) {
			headers.put("Set-Cookie", setCookie);
		}
		headers.put("Cache-Control", "no-cache");
		return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), headers, false);
	}

	@Test
	public void aLoginReplyGivesTheSessionCookieAndOtherRepliesKeepIt() throws Exception {
		String body = "{\"checkInfo\":{\"msgCode\":\"1\",\"msg\":\"密码错误\"}}";
		Response<JSONObject> login = request(new HashMap<String, String>(), true)
				.parseNetworkResponse(reply(body, "JSESSIONID=ABC123; Path=/"));
		// A body with an error msgCode still parses as a success; the message is left for the
		// caller to show.
		assertTrue(login.isSuccess());
		assertEquals("密码错误", login.result.getJSONObject("checkInfo").getString("msg"));
		// "JSESSIONID=ABC123; Path=/" is cut at ';' to "JSESSIONID=ABC123".
		assertEquals("JSESSIONID=ABC123", ClientData.cookie);

		request(new HashMap<String, String>(), false).parseNetworkResponse(reply(body, "JSESSIONID=OTHER; Path=/"));
		// A non-login reply offers OTHER, yet the stored cookie stays ABC123.
		assertEquals("JSESSIONID=ABC123", ClientData.cookie);
		assertTrue(request(new HashMap<String, String>(), true).parseNetworkResponse(reply(body, null)).isSuccess());
		assertEquals("a login reply without a cookie keeps the last one", "JSESSIONID=ABC123", ClientData.cookie);
	}

	@Test
	public void requestsCarryTokenSidAndCookieButLoginsSendOnlyTheirOwnFields() throws Exception {
		// The stored store has sid 3, which replaces the caller's sid of 9 in the parameters sent.
		StoreBean store = new Gson().fromJson("{\"sid\":3,\"partnerId\":1}", StoreBean.class);
		SPUtils.setObject(context, "store", store);
		ClientData.token = "T0KEN";
		ClientData.cookie = "JSESSIONID=ABC123";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "2");
		params.put("sid", "9");

		JsonObjectPostRequest request = request(params, false);
		Map<String, String> sent = request.getParams();
		assertEquals("2", sent.get("page"));
		assertEquals("T0KEN", sent.get("token"));
		assertEquals("3", sent.get("sid"));
		assertEquals("JSESSIONID=ABC123", request.getHeaders().get("Cookie"));
		// The four-argument constructor, with no parameters given, still adds the token.
		assertEquals("T0KEN", new JsonObjectPostRequest(context, RequestUrl.LOGIN_URL, null, null).getParams().get("token"));

		Map<String, String> loginParams = new HashMap<String, String>();
		loginParams.put("mobilePhone", PHONE_A);
		JsonObjectPostRequest login = request(loginParams, true);
		// Only mobilePhone is sent: no token, no sid and no Cookie header are added for a login.
		assertEquals(1, login.getParams().size());
		assertFalse(login.getHeaders().containsKey("Cookie"));
		assertNull(login.getParams().get("token"));
	}
}
