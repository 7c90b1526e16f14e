/*
 * Shows the base browser's URL in a WebView with pinch zoom and built-in zoom controls on and wide
 * viewport off. The screen has no extra buttons, so clicks are ignored, and on destroy the WebView
 * is hidden before the base teardown.
 */
package com.mirovio.f2b.ui.activity.html;

import android.view.LayoutInflater;
import android.view.View;

import com.mirovio.f2b.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class ZoomBrowserActivity extends ABrowserActivity{
	
	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_browser, null, false);
	}
	
	
	@Override
	public void handlerCreate() {
		initView();
		// webView and url come from the base class; initWebView inside initView must run first so
		// that webView is set up before loading.
		WebviewInstrumentation.loadUrl(webView,url);
	}

	private void initView() {
		initWebView();
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(false);
	}
	
	@Override
	protected void customOnClick(View v) {
	}

	@Override
	protected void onDestroy() {
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setVisibility(View.GONE);
		super.onDestroy();
	}
}
