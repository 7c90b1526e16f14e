/*
 * Sends an API call by wrapping the JSON from RequestBuilder under the form key "para". It hands
 * that, with the URL, method name and callback, to ApiResponseHandler.
 */
package com.mirovio.f2b.http;

import android.util.Log;

import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ApiResponseHandler;
import com.mirovio.f2b.c.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

	/**
	 * Null params never reach the network; the callback gets onError with the same requestAction
	 * instead.
	 */
	public static void sendRequest(int requestAction,String url,ResponseCallback callback,RequestParams params){
		if (null !=params) {
			String method =params.getMethod();
			Map<String, String>argsMap = new HashMap<String, String>();
			argsMap.put("para", RequestBuilder.buildParams(F2BApplication.getInstance(), params).toString());
			new ApiResponseHandler().execute(url, method,requestAction,callback,argsMap);
		}else {
			Log.d("HttpConnection", "Please set parameters");
			callback.onError(requestAction, new ApiException("Please set parameters"));
		}
	}
	
	/**
	 * Uses ServerUrls.queryFormUrl as the endpoint.
	 */
	public static void sendRequest(int requestAction,ResponseCallback callback,RequestParams params){
		sendRequest(requestAction,ServerUrls.queryFormUrl, callback, params);
	}
}
