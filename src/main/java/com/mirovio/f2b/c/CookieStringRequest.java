/*
 * Extends Volley's StringRequest to send the stored session cookie and app version as headers,
 * save any new cookie from responses, and give up after a single 20-second attempt.
 * ApiResponseHandler builds it with itself as listener, and RequestQueueHolder queues it.
 */
package com.mirovio.f2b.c;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.b.PrefKeys;
import com.mirovio.f2b.utils.AppUtils;
import com.mirovio.f2b.utils.SpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义网络请求类
 * 主要对Cookies进行了操作，并设置了20s的超时时间
 */
public class CookieStringRequest extends StringRequest {

	private final Response.Listener<String> listener;
	private final int timeoutMs = 20000;

	public CookieStringRequest(int method, String url, Response.Listener<String> listener,
							   Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// Installs a 20000 ms timeout with 0 retries and backoff 1.0, so a timeout fails at once
		// with no second try.
		this.setRetryPolicy(getRetryPolicy());
		this.listener = listener;
	}

	public CookieStringRequest(String url, Response.Listener<String> listener,
				 Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		// Sent on every request, including the first, before any cookie exists.
		params.put("version", AppUtils.getVersionName());
		params.put("Charset", "UTF-8");

		//添加Cookie
		String cookie = SpHelper.getString(F2BApplication.getInstance().getApplicationContext(),PrefKeys.cookie);
		// The Cookie header is left out until parseNetworkResponse has saved a cookie.
		if (!TextUtils.isEmpty(cookie)){
			params.put("Cookie", cookie);
		}

		return params;
	}


	// 存储cookie
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
  		Response<String> resp = super.parseNetworkResponse(response);
  		String cookie = response.headers.get("Set-Cookie");
  		if(!TextUtils.isEmpty(cookie)) {
			// Only the name=value part before the first semicolon is kept, so "SID=abc; Path=/" is
			// stored as "SID=abc"; each new Set-Cookie overwrites the previous one.
			String[] cookieHeaders = cookie.split(";");
			SpHelper.putString(F2BApplication.getInstance().getApplicationContext(), PrefKeys.cookie, cookieHeaders[0]);
		}
  		return resp;
  	}

	@Override
	public RetryPolicy getRetryPolicy() {
		return new DefaultRetryPolicy(timeoutMs, 0, 1.0F);
	}
}
