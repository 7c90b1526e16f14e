/*
 * Receives the start, failure and success of a request made through ApiResponseHandler, each
 * outcome tagged with its request code.
 */
package com.mirovio.f2b.c;

import com.mirovio.f2b.entity.Result;

@SuppressWarnings("all")
public interface ResponseCallback {
	/**
	 * 操作开始
	 */
    void onStart();

	/**
	 * 在操作出错时回调
	 */
	void onError(int requestCode,ApiException e);

	/**
	 * 在操作成功时回调
	 */
	void onSuccess(int requestCode,Result rsp);
}
