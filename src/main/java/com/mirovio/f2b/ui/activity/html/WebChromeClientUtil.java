/*
 * Handles JavaScript dialogs and page titles for a WebView on behalf of an Activity. Alerts become
 * short toasts and are confirmed at once. Confirms become a non-cancelable two-button dialog whose
 * buttons settle the JsResult. Each received title is posted to the handler as a refreshTitle
 * message for the activity to show, and app cache quota requests are granted at twice the
 * requested size.
 */
package com.mirovio.f2b.ui.activity.html;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import com.mirovio.f2b.R;

public class WebChromeClientUtil extends WebChromeClient {

    private Handler handler = null;
    private Activity context = null;
    
    public WebChromeClientUtil(Activity context, Handler handler) {
    	this.context = context;
        this.handler = handler;
    }
    
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
	
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// Confirming before the toast lets the page script continue right away; returning true
		// tells the WebView not to show its own alert dialog.
		result.confirm();
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		try {
			// No dialog can be shown for a finishing activity, so the confirm is cancelled and the
			// script receives false.
			if (context.isFinishing()) {
				result.cancel();
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle(R.string.alert_title).setMessage(message).setNegativeButton(R.string.Cancel, new AlertDialog.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.Ensure,new AlertDialog.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
						dialog.dismiss();
					}
				});
				// Non-cancelable so the back key cannot close the dialog without settling the
				// JsResult, which would leave the script waiting.
				alert.setCancelable(false);
				alert.create().show();
				return true;
			}
		} catch (Exception e) {
			// Any failure while building or showing the dialog cancels the result, so the script
			// is not left blocked.
			result.cancel();
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
		// Example: a requirement of 3 MB sets the quota to 6 MB, leaving room beyond what was
		// asked.
		quotaUpdater.updateQuota(requiredStorage * 2);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		try{
			// A null handler throws here; the exception is caught and only printed, so the title
			// is simply not refreshed.
			handler.obtainMessage(R.id.refreshTitle, title).sendToTarget();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onReceivedTitle(view, title);
	}
}
