/*
 * Builds the JSON body for API requests from a RequestParams. Every builder starts from
 * buildCommonParams, which adds device, app and session fields plus the method name. Each builder
 * then adds the fields for its request shape, and buildParams picks the shape from the request
 * type. HttpRequest sends the result as the "para" form field.
 */
package com.mirovio.f2b.http;

import android.content.Context;
import android.text.TextUtils;

import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.b.AppConfig;
import com.mirovio.f2b.utils.AppActions;
import com.mirovio.f2b.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

	/**
	 * PAGE uses search fields, LOGIN uses only the identify field, and DEFAULT uses list fields.
	 * buildBase64Params is never chosen here and must be called directly.
	 */
	public static JSONObject buildParams(Context context,RequestParams params){
		if(params.getRequestType()==RequestParams.RequestType.PAGE){
			return buildSearchParams(context, params);
		} else if(params.getRequestType()==RequestParams.RequestType.LOGIN){
			return buildIdentifyParams(context, params);
		}else{
			return buildListParams(context, params);
		}
	}

	/**
	 * Always sends size and page, while other fields are added only when non-empty, so defaults
	 * are left out. For example, with only setMethod called, the body gets the common fields plus
	 * size 10 and page 1. leaguerId is the chat JID, sent only when a user ID is stored.
	 */
	public static JSONObject buildListParams(Context context,RequestParams params){
		JSONObject o = buildCommonParams(context,params);
		try {
			o.put(ParamKeys.KEY_SIZE, params.getSize());
			o.put(ParamKeys.KEY_PAGE, params.getPage());
			if(!TextUtils.isEmpty(UserSession.getUserId(context)))
			{
				o.put(ParamKeys.KEY_LEAGUER_ID, UserSession.getChatJid(context));	
			}

			if(!TextUtils.isEmpty(params.getTitle())){
				o.put(ParamKeys.KEY_TITLE, params.getTitle());
			}
			if(!TextUtils.isEmpty(params.getType())){
				o.put(ParamKeys.KEY_TYPE, params.getType());
			}
			if(!TextUtils.isEmpty(params.getId())){
				o.put(ParamKeys.KEY_ID, params.getId());
			}
			if(!TextUtils.isEmpty(params.getParam())){
				o.put(ParamKeys.KEY_PARAM, params.getParam());
			}
			if(!TextUtils.isEmpty(params.getKeyword())){
				o.put(ParamKeys.KEY_KEYWORD, params.getKeyword());
			}
			if(!TextUtils.isEmpty(params.getCustomerId())){
				o.put(ParamKeys.KEY_CUSTOMER_ID, params.getCustomerId());
			}

			if(!TextUtils.isEmpty(params.getIdentify())){
				o.put("identify", params.getIdentify());
			}
			if(!TextUtils.isEmpty(params.getLoginPwd())){
				o.put(ParamKeys.KEY_LOGIN_PWD, params.getLoginPwd());
			}
			if(!TextUtils.isEmpty(params.getEntId())){
				o.put(ParamKeys.KEY_ENT_ID, params.getEntId());
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}
	
	/**
	 * Sends id, title, type, size, page and param even when they are empty. Sort is sent unless
	 * set to empty, so its default "0" normally appears.
	 */
	public static JSONObject buildSearchParams(Context context,RequestParams params){
		JSONObject o = buildCommonParams(context,params);
		try {
			o.put(ParamKeys.KEY_ID, params.getId());
			o.put(ParamKeys.KEY_TITLE, params.getTitle());
			o.put(ParamKeys.KEY_TYPE, params.getType());
			o.put(ParamKeys.KEY_SIZE, params.getSize());
			o.put(ParamKeys.KEY_PAGE, params.getPage());
			o.put(ParamKeys.KEY_PARAM, params.getParam());
			if(!TextUtils.isEmpty(params.getSort())){
				o.put(ParamKeys.KEY_SORT, params.getSort());
			}
			if(!TextUtils.isEmpty(params.getKeyword())){
				o.put(ParamKeys.KEY_KEYWORD, params.getKeyword());
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}
	
	public static JSONObject buildBase64Params(Context context,RequestParams params){
		JSONObject o = buildCommonParams(context,params);
		try {
			o.put(ParamKeys.KEY_BASE64_STR, params.getBase64Str());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}
	
	/**
	 * Sends the request's id under "identify"; the identify field of RequestParams is not read
	 * here.
	 */
	public static JSONObject buildIdentifyParams(Context context,RequestParams params){
		JSONObject o = buildCommonParams(context,params);
		try {
			o.put("identify", params.getId());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}


	/**
	 * A JSONException here is swallowed and the fields added before it are kept, while the other
	 * builders rethrow as RuntimeException. The address is omitted when empty.
	 */
	public static JSONObject buildCommonParams(Context context,RequestParams params){
		JSONObject o = new JSONObject();
		try {
			o.put(ParamKeys.KEY_IMEI, F2BApplication.getInstance().resolveDeviceId());
			o.put(ParamKeys.KEY_KEY, F2BApplication.getInstance().getUniqueId());
			o.put(ParamKeys.KEY_VERSION, AppConfig.appVersion);
			o.put(ParamKeys.KEY_SYSID, AppConfig.sysId);
			o.put(ParamKeys.KEY_CHANNEL, AppConfig.channelValue);
			o.put(ParamKeys.KEY_SYSTEM, AppActions.getSystemInfo());
			o.put(ParamKeys.KEY_ID_KEY, UserSession.getUserId(context));
            o.put(ParamKeys.KEY_SCREEN, F2BApplication.screenSize);
            o.put(ParamKeys.KEY_LOCATION, F2BApplication.location);
            o.put(ParamKeys.KEY_METHOD, params.getMethod());
            if(!TextUtils.isEmpty(F2BApplication.address)){
				o.put(ParamKeys.KEY_ADDRESS, F2BApplication.address);
			}
		} catch (JSONException e) {
		}
		return o;
	}
}
