/*
 * Shows a web page in a WebView and, when the launching intent carries a non-empty
 * sku_bottom_param value, adds a bottom bar whose confirm button hands that same value back to the
 * caller as an OK result. The base browser calls initContentView first and then handlerCreate.
 * handlerCreate reads the extra, prepares the WebView and URL, and lays out the bar. It then
 * installs a WebViewClientUtil with type WebViewType, so link clicks are passed to the handler
 * rather than loaded in place.
 */
package com.mirovio.f2b.ui.activity.html;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirovio.f2b.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

/**
 * 产品sku更新网络页面
 */
@Instrumented
public class SkuBrowserActivity extends ABrowserActivity {
	private static final String TAG = SkuBrowserActivity.class.getSimpleName();
	/**
	 * Passed to WebViewClientUtil as its type; any nonzero value makes that client forward link
	 * clicks to baseHandler.
	 */
	public static int WebViewType = 1111;	//webview跳转类型

	public static String sku_bottom_param = "sku_bottom_param";	//intent传递页面类别参数
	private String action = "";
	
	private LinearLayout llytBottom;	//页面底部按钮
	private Button btnConfirm;			//底部确定按钮
	private Button btnClose;			//底部退出按钮
	
	@Override
	public View initContentView() {
		View v = LayoutInflater.from(this).inflate(R.layout.activity_skubrowser, null, false);
		hasBottomMenu = false;	//此界面没有底部menu
		return v;
	}

	@Override
	public void handlerCreate() {
		System.err.println(TAG);
		// getExtras() must be non-null, so the intent has to carry at least one extra; a missing
		// key leaves action null, which TextUtils.isEmpty treats like an empty string.
		action = getIntent().getExtras().getString(sku_bottom_param);
		setContentBackgroundColor(getResources().getColor(R.color.viewfinder_mask));
		initWebView();
		initUrl();
		// initView must run after initWebView because it reads and changes the WebView's layout
		// params.
		initView();
		webView.setWebViewClient(new WebViewClientUtil(this, baseHandler, WebViewType));
		WebviewInstrumentation.loadUrl(webView, url);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		llytBottom = (LinearLayout) findViewById(R.id.llyt_update_sku_bottom);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
		if(!TextUtils.isEmpty(action)){
			// The cast assumes the WebView sits in a RelativeLayout; a bottom margin of
			// bottom_bg_height keeps the page from being covered by the bar.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.bottom_bg_height));
			webView.setLayoutParams(params);
			llytBottom.setVisibility(View.VISIBLE);
		} else {
			llytBottom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void customOnClick(View clickView) {
		if(btnConfirm == clickView){
			Intent intentback = new Intent();
			// Returns the action received at launch, so the caller gets back the same page
			// category it passed in.
			intentback.putExtra(sku_bottom_param, action);
			setResult(RESULT_OK, intentback);
			finish();
		} else if(btnClose == clickView){
			finish();
		}
	}
}
