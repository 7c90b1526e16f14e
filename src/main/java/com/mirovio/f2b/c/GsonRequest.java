/*
 * Volley request that decodes the response body with Gson into the given class and follows the
 * same cookie handling as CookieStringRequest: it sends the stored cookie with a version header
 * and saves any Set-Cookie value it receives.
 */
package com.mirovio.f2b.c;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.b.PrefKeys;
import com.mirovio.f2b.utils.AppUtils;
import com.mirovio.f2b.utils.SpHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gson解析的Request类
 */
public class GsonRequest<T> extends Request<T> {
	private Gson gson;
	private Class<T> clazz;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		// 20000 ms timeout with one retry and backoff 1, so unlike CookieStringRequest a timed-out
		// call is tried up to twice.
		this.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
		this.gson = new Gson();
		this.clazz = clazz;
		this.listener = listener;
	}

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, clazz, listener, errorListener);
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Unlike CookieStringRequest, no Charset header is added.
		Map<String, String> params = new HashMap<String, String>();
		// 版本
		params.put("version", AppUtils.getVersionName());
		String cookie = SpHelper.getString(F2BApplication.getInstance().getApplicationContext(),PrefKeys.cookie);
		if (!TextUtils.isEmpty(cookie)){
			params.put("Cookie", cookie);
		}
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> parsed;
		try {
			// Decodes the bytes with the charset named in the response headers, falling back to
			// Volley's default when none is given.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// 存cookies
			String cookie = response.headers.get("Set-Cookie");
			// The cookie is stored before Gson parsing, so it is saved even when the body cannot
			// be turned into clazz.
			if(!TextUtils.isEmpty(cookie)) {
				String[] cookieHeaders = cookie.split(";");
				SpHelper.putString(F2BApplication.getInstance().getApplicationContext(), PrefKeys.cookie, cookieHeaders[0]);
			}
			parsed = Response.success(gson.fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Only an unknown charset becomes a ParseError here.
			parsed = Response.error(new ParseError(e));
		}
		return parsed;
	}
}
