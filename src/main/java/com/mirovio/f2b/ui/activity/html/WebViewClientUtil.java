/*
 * Controls a WebView's navigation and reports load progress to a Handler. Page start posts
 * dialogShow, and page finish or a load error posts dialogDiss, so the owner can show and hide a
 * progress dialog around each load. With a nonzero type, each link click is forwarded as a
 * browser_shouldOverrideUrlLoading message carrying the URL. With type 0, the WebView loads the
 * link itself unless it contains "tel:". Errors replace the page with a local error page, and SSL
 * errors end the load.
 */
package com.mirovio.f2b.ui.activity.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirovio.f2b.R;
import com.mirovio.f2b.b.UrlPaths;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class WebViewClientUtil extends WebViewClient {

    private Handler handler = null;
    private Context context = null;
    private final static String TAG = "WebViewClientUtils";

    /**
     * Stays 0 when built with the two-argument constructor; SkuBrowserActivity passes 1111.
     */
    private int type = 0;
    
    public WebViewClientUtil(Context context, Handler handler, int type) {
        this.handler = handler;
        this.context = context;
        this.type = type;
    }
    
    public WebViewClientUtil(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        //根据url判断页面跳转
    	Log.v(TAG, "page shouldOverrideUrlLoading");
        
        try {
            //如果使链接不在WEBView中打开，则注释掉此代码，默认是在Webview中打开
            if(type != 0){
                this.handler.obtainMessage(R.id.browser_shouldOverrideUrlLoading, url).sendToTarget();
            }else{
                // A tel: link is neither loaded nor dialed here, and the return value below still
                // blocks the WebView's default handling of it.
                if (url.indexOf("tel:") < 0) {
                	WebviewInstrumentation.loadUrl(view, url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true on every path means the WebView never navigates by itself; loading
        // happens only through the explicit loadUrl calls.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    	Log.v(TAG, "page error");
        try{
            // Stopping and clearing first keeps the failed content from showing before the error
            // page replaces it.
            view.stopLoading();
            view.clearView();
            WebviewInstrumentation.loadUrl(view,UrlPaths.errorPagePath);
            // The failing URL travels as the message object, and the same dialogDiss message lets
            // the owner hide its progress dialog.
            handler.obtainMessage(R.id.dialogDiss, failingUrl).sendToTarget();
        }catch(Exception e){

			Log.v(TAG, "Thread.sleep(1000)" + e);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    	Log.v(TAG, "page onPageFinished");
        try {
        	handler.obtainMessage(R.id.dialogDiss).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {

    	Log.v(TAG, "onFormResubmission");
		super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    	Log.v(TAG, "page onPageStarted");
        try {
            handler.obtainMessage(R.id.dialogShow).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.i(TAG, url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Cancelling ends the load on any certificate error; super is not called, so no other
        // handling takes place.
        handler.cancel();
    }
}
