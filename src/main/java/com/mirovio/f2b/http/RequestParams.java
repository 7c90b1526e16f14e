/*
 * Holds the fields of one API request, read by RequestBuilder. Strings default to "", so the list
 * builder leaves them out. Page starts at 1, size at 10, sort at "0" and requestType at DEFAULT,
 * which decides the builder used.
 */
package com.mirovio.f2b.http;

public class RequestParams {

	private String title = "";
	private int page = 1;
	private int size = 10;
	private String id = "";
	private String type = "";
	private String param = "";
	/**
	 * Non-empty by default, so search requests send a sort unless it is set to empty.
	 */
	private String sort = String.valueOf(0);
	private String keyword = "";
	private String base64Str = "";
	private String method = "";
	/**
	 * Sent as "identify" by list requests only; LOGIN requests send id under that key instead.
	 */
	private String identify ="";
	/**
	 * Sent as loginPwd only by list requests, and only when non-empty.
	 */
	private String loginPwd ="";
	private String customerId = "";
	private String entId = "";
	/**
	 * Selects the builder in RequestBuilder.buildParams.
	 */
	private RequestType requestType = RequestType.DEFAULT;
	
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public String getBase64Str() {
		return base64Str;
	}

	public void setBase64Str(String base64Str) {
		this.base64Str = base64Str;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getEntId() {
		return entId;
	}

	public void setEntId(String entId) {
		this.entId = entId;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	/**
	 * DEFAULT builds list fields, PAGE builds search fields, and LOGIN builds only the identify
	 * field.
	 */
	public enum RequestType{
		DEFAULT,PAGE,LOGIN
	}
}
