/*
 * Sends a form POST through Volley and turns the raw reply into a Result or an ApiException for a
 * ResponseCallback. execute stores the request code and callback, builds a CookieStringRequest
 * that reports back to this same object and queues it through RequestQueueHolder. Volley then
 * calls onResponse or onErrorResponse, which hand the stored request code back with the outcome.
 */
package com.mirovio.f2b.c;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirovio.f2b.entity.Result;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ApiResponseHandler implements Response.ErrorListener, Response.Listener<String> {
	private CookieStringRequest request;
	private ResponseCallback callback;
	//定义请求协议
	private int requestCode = -1;

	public void execute(String host,
						String api,
						int requestCode,
						ResponseCallback responseCallback,
						final Map<String, String> params) {
		// Kept in fields for the later callbacks, so one instance tracks one request at a time; a
		// second execute before the reply would replace them.
		this.requestCode = requestCode;
		this.callback = responseCallback;

		String url = buildUrl(host, api);
		//HTTPS证书校验配置
		SystemTrustManager.install();
		this.request = new CookieStringRequest(Request.Method.POST, url, this, this) {
			/**
			 * POST请求参数，未传入时使用默认值
			 */
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param;
				// Without explicit params the inherited default is used.
				if (params != null) {
					Log.d("Volley request params：", params.toString());
					param = params;
				} else {
					param = super.getParams();
				}
				return param;
			}
		};

		if (request != null) {
			if (callback != null) {
				// Called before the request is queued, so the callback sees onStart ahead of any
				// result.
				callback.onStart();
			}
			RequestQueueHolder.addToQueue(request);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (callback != null) {
			// Every Volley failure is reported with the same fixed message and code 0, whatever
			// the cause.
			callback.onError(requestCode, new ApiException("系统繁忙，请稍后再试"));
		}
		request.cancel();
		Log.i("onErrorResponse ------>", "requestCode:"+requestCode+"，系统繁忙，请稍后再试");
	}

	@Override
	public void onResponse(String rspText) {
        Log.i("http_Response", rspText);
		if (TextUtils.isEmpty(rspText)) {
			if (callback != null) {
				callback.onError(requestCode, new ApiException("network error"));
			}
		} else {
			try {
				JSONObject json = new JSONObject(rspText);
				//状态
				int state = json.optInt("state");
				JSONObject page = json.optJSONObject("page");
				//错误消息
				String message = json.optString("message", "");
				//密码
				String pwd = json.optString("pwd", "");
				//真名
				String realName = json.optString("realName", "");
				String jid = json.optString("jid", "");

				Result result = new Result();
				result.setResult(json);
				result.setPage(page);
				result.setMessage(message);
				result.setState(state);
				result.setJid(jid);
				result.setPwd(pwd);
				result.setRealName(realName);

				if (callback != null) {
					// State 1 goes to onError with the server message and code 1; any other value,
					// including the 0 that optInt gives for a missing state, goes to onSuccess.
					// For {"state":1,"message":"x"} onError receives message "x".
					if (state != 1) {
						callback.onSuccess(requestCode, result);
					} else {
						callback.onError(requestCode, new ApiException(message, state));
					}
				}
			} catch (JSONException e) {
				if (callback != null) {
					callback.onError(requestCode, new ApiException("数据解析异常"));
				}
			}
		}
	}

	private String buildUrl(String host, String api) {
		return new StringBuilder(host).toString();
	}
	
}
