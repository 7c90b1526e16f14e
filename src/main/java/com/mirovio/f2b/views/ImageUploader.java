package com.mirovio.f2b.views;

import android.app.Activity;
import android.os.Handler;

import com.mirovio.f2b.R;
import com.mirovio.f2b.b.RequestCodes;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ApiResponseHandler;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.http.ApiMethods;
import com.mirovio.f2b.http.RequestBuilder;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.utils.FileUtils;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.widget.util.Base64Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片上传：sends the picture as base64 ("photoUpload", base64Str) and posts R.id.upload_photo with
 * the "url" of the server's answer to the handler. A file that cannot be read or a failed request
 * gives a toast and no message.
 */
public class ImageUploader {

	public void upload(final Activity activity, final Handler handler, String path) {
		RequestParams params = new RequestParams();
		params.setMethod(ApiMethods.PHOTO_UPLOAD);
		try {
			params.setBase64Str(Base64Utils.encode(FileUtils.readBytes(new File(path))));
		} catch (IOException e) {
			ToastUtils.showToast(activity, R.string.send_image_fail);
			return;
		}
		// Sent like every request: one "para" field holding the JSON, to the form endpoint.
		Map<String, String> form = new HashMap<String, String>();
		form.put("para", RequestBuilder.buildBase64Params(activity, params).toString());
		new ApiResponseHandler().execute(ServerUrls.queryFormUrl, params.getMethod(), RequestCodes.requestCodeUpload,
				new ResponseCallback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int requestCode, Result result) {
						handler.obtainMessage(R.id.upload_photo, result.getResult().optString("url")).sendToTarget();
					}

					@Override
					public void onError(int requestCode, ApiException e) {
						ToastUtils.showToast(activity, e.getMessage());
					}
				}, form);
	}
}
