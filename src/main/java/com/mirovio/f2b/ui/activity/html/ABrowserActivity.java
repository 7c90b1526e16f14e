/*
 * Abstract base for screens that host an SGWebView page and connect it to native UI. initWebView
 * attaches chrome and page clients plus a JavaScript interface named "Global", all sharing
 * baseHandler. It takes the address from the intent's data URI or from its extras, and initUrl
 * then appends common parameters. Page events and script calls arrive as messages in
 * handleMessage, which drives the progress dialog, the title, the right title button, input
 * dialogs, and calls back into page script through callBackFunction. onActivityResult finishes
 * camera, gallery and crop flows by uploading the image, and reloads or navigates the page for
 * other request codes.
 */
package com.mirovio.f2b.ui.activity.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.Toast;

import com.mirovio.f2b.R;
import com.mirovio.f2b.upload.ImageUploadHelper;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.b.UrlPaths;
import com.mirovio.f2b.e.ItemLauncher;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.ui.activity.BaseActivity;
import com.mirovio.f2b.utils.ItemParser;
import com.mirovio.f2b.utils.FileUtils;
import com.mirovio.f2b.utils.SpHelper;
import com.mirovio.f2b.utils.UrlUtils;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.f2b.widget.dialog.InputDatePickerDialog;
import com.mirovio.f2b.widget.dialog.InputNumberDialog;
import com.mirovio.f2b.widget.dialog.InputPasswordDialog;
import com.mirovio.f2b.widget.dialog.InputRegisterCodeDialog;
import com.mirovio.widget.SGWebView;
import com.mirovio.widget.timer.TimeoutTask;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.soundcloud.android.crop.Crop;

import java.util.Map;

@Instrumented
public abstract class ABrowserActivity extends BaseActivity {

	private static final String TAG = ABrowserActivity.class.getSimpleName();

	protected SGWebView webView;
	public static final String LOAD_URL = "url";
	public static final String LOAD_TYPE = "load.type";
	/**
	 * Read from the LOAD_TYPE extra. When true, onResume reloads the page on every resume,
	 * including the first.
	 */
	private boolean isReload = false;
	// 网页的地址
	protected String url = "";
	protected String btnTitleRightUrl = "";
	protected boolean isTitleRightShow = false;
	protected Item item;

	/**
	 * 初始化WebView，并从Intent中读取要加载的地址
	 */
	protected void initWebView() {
		webView = (SGWebView) findViewById(R.id.webview);

		webView.getSettings().setSupportZoom(false);

		webView.setWebChromeClient(new WebChromeClientUtil(this, baseHandler));
		webView.setWebViewClient(new WebViewClientUtil(this, baseHandler));
		// Page scripts reach JsToBrowser as the global object "Global"; its calls come back here
		// as baseHandler messages.
		webView.addJavascriptInterface(new JsToBrowser(this, baseHandler), "Global");
		Uri uri = getIntent().getData();
		// Without a data URI, the address, reload flag and Item all come from the extras. With
		// one, the URI string is parsed into an Item and its url is used.
		if (uri == null || "".equals(uri)) {
			url = getIntent().getExtras().getString(LOAD_URL);
			isReload = getIntent().getExtras().getBoolean(LOAD_TYPE, false);
			item = (Item) getIntent().getExtras().getSerializable("item.key");
		} else {
			item = ItemParser.parse(uri.toString());
			url = item.getUrl();
		}
	}

	protected void initUrl() {
		// Must run after initWebView, because it rewrites the url that method set.
		url = UrlPaths.appendCommonParams(this, url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (task == null) {
			// The timer is created only when none exists, and onPause cancels and clears it, so a
			// resume never leaves two tasks running.
			task = new TimeoutTask(baseHandler, 5);
		}
		if (isReload) {
			webView.reload();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			switch (requestCode) {
			case 100:
				try {
					if (resultCode == RESULT_OK) {
						String url = SpHelper.getString(this, "media.file.path").replaceFirst("file:///", "/").trim();
						ImageUploadHelper.uploadImage(this, baseHandler, "8", url);
					} else {
						ToastUtils.showToast(this, R.string.upload_file_to_exception);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Gallery pick: the returned content URI is turned into a file path and uploaded.
			// Cancellation is ignored silently.
			case 300:
				try {
					if (resultCode == RESULT_OK && intent != null) {
						String url = FileUtils.getPathFromUri(intent.getData());
						ImageUploadHelper.uploadImage(this, baseHandler, "8", url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Camera capture for cropping: the saved photo is cropped square into the "crop" cache
			// file, and the result comes back as Crop.REQUEST_CROP.
			case 500:
				try {
					if (resultCode == RESULT_OK) {
						Uri sourceUri = Uri.parse(SpHelper.getString(this, "media.file.path"));
						Uri destinationUri = Uri.fromFile(FileUtils.getCacheFile("crop"));
						new Crop(sourceUri).output(destinationUri).asSquare().start(this);
					} else {
						ToastUtils.showToast(this, R.string.upload_file_to_exception);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Crop.REQUEST_PICK:
				try {
					if (resultCode == RESULT_OK) {
						Uri destinationUri = Uri.fromFile(FileUtils.getCacheFile("crop"));
						new Crop(intent.getData()).output(destinationUri).asSquare().start(this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Both crop paths end here, uploading the same "crop" cache file that they wrote.
			case Crop.REQUEST_CROP:
				try {
					if (resultCode == RESULT_OK) {
						String url = FileUtils.getCacheFile("crop").getPath();
						ImageUploadHelper.uploadImage(this, baseHandler, "8", url);
					} else if (resultCode == Crop.RESULT_ERROR) {
						Toast.makeText(this, Crop.getError(intent).getMessage(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 10004 reloads only on RESULT_OK, whereas 10014 below reloads whatever the result.
			case 10004: // 重新加载
				try {
					if (resultCode == RESULT_OK) {
						webView.reload();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10005: // 商品
				if (resultCode == RESULT_OK) {
					try {
						String url = intent.getStringExtra(SkuBrowserActivity.sku_bottom_param);
						// Every load in this class has this same split: a real WebView goes
						// through WebviewInstrumentation, and any other type is loaded directly.
						if (!(webView instanceof WebView)) {
							webView.loadUrl("" + url);
						} else {
							WebviewInstrumentation.loadUrl(webView, "" + url);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 10014: // 刷新页面
				try {
					this.webView.reload();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// On success, the current address gets the key parameter added, history steps back
			// once, and the new address is loaded. On any other result, the page goes back, or the
			// activity finishes when there is no history.
			case 10015:
				try {
					if (resultCode == RESULT_OK) {
						String url = this.webView.getUrl();
						url = UrlPaths.appendKeyParam(this, url);
						this.webView.goBack();
						if (!(webView instanceof WebView)) {
							webView.loadUrl(url);
						} else {
							WebviewInstrumentation.loadUrl(webView, url);
						}
					} else {
						if (this.webView.canGoBack()) {
							this.webView.goBack();
						} else {
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The base class handles the message first. Returning false means these cases never claim
		// the message as consumed.
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case R.id.dialogShow: // 接到需要显示dialog的消息
				showProgress();
				// Marks the start of a load, which the update_time case measures against.
				startLoadingTime = System.currentTimeMillis();
				break;

			case R.id.dialogDiss: // 接到需要消除dialog的消息
				dismissProgress();
				String currentUrl = webView.getUrl();
				// After a load, the right-hand buttons are hidden when the new page is not the one
				// that set them, unless isTitleRightShow keeps them.
				if (getButtonRight() != null && currentUrl != null && !currentUrl.equals(btnTitleRightUrl)) {
					if (!isTitleRightShow) {
						getButtonRight().setVisibility(View.GONE);
						getImageViewRight().setVisibility(View.GONE);
					}
				}
				break;

			case R.id.refreshTitle: // 刷新Title
				setTitle(msg.obj.toString());
				break;

			case R.id.browser_shouldOverrideUrlLoading:
				IntentNavigator.openBrowser(this, msg.obj.toString());
				break;

			case R.id.update_time: // 定时器
				// Progress above 50 only dismisses the dialog. After 20000 ms below that, the page
				// goes back and loads the error page: for example, progress 30 at 21 s shows the
				// error page. Progress exactly 50 at 25 s only dismisses the dialog.
				long time = System.currentTimeMillis() - startLoadingTime;
				if (webView.getProgress() > 50) {
					dismissProgress();
				} else if (time > (1000 * 20)) {
					dismissProgress();
					if (webView.getProgress() < 50) {
						webView.goBack();
						if (!(webView instanceof WebView)) {
							webView.loadUrl(UrlPaths.errorPagePath);
						} else {
							WebviewInstrumentation.loadUrl(webView, UrlPaths.errorPagePath);
						}
					}

				}
				break;

			case R.id.js_update_shopcar_number: // 更新购物车数量
				// msg.obj must be an Integer, or the cast fails and the exception is only printed.
				int num = (Integer) msg.obj;
				UserSession.saveShopcarNum(this, num);
				showShopCarNum(num);
				break;

			case R.id.js_show_right_button_url:// JS 显示加载普通URL的按钮
				final JsCallBackParam urlParam = (JsCallBackParam) msg.obj;
				// Records which page set the button, so dialogDiss can hide it once navigation
				// leaves that page.
				btnTitleRightUrl = webView.getUrl();
				getButtonRight().setVisibility(View.VISIBLE);
				getButtonRight().setText(urlParam.getName());
				getButtonRight().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!(webView instanceof WebView)) {
							webView.loadUrl(urlParam.getText());
						} else {
							WebviewInstrumentation.loadUrl(webView, urlParam.getText());
						}
					}
				});
				break;

			case R.id.js_show_right_button_action:// JS 显示执行函数的按钮

				final JsCallBackParam actionParam = (JsCallBackParam) msg.obj;
				btnTitleRightUrl = webView.getUrl();
				getButtonRight().setVisibility(View.VISIBLE);
				getButtonRight().setText(actionParam.getName());
				getButtonRight().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Posting defers the script call to a later turn of baseHandler's queue
						// instead of running it inside the click.
						baseHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!(webView instanceof WebView)) {
									webView.loadUrl("javascript:" + actionParam.getText());
								} else {
									WebviewInstrumentation.loadUrl(webView, "javascript:" + actionParam.getText());
								}
							}
						});
					}
				});
				break;
			case R.id.js_show_right_button_callBackFunction:// JS 显示JS执行函数的按钮
				final JsCallBackParam callbackParam = (JsCallBackParam) msg.obj;
				btnTitleRightUrl = webView.getUrl();
				getButtonRight().setVisibility(View.VISIBLE);
				getButtonRight().setText(callbackParam.getName());
				getButtonRight().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callBackFunction(callbackParam);
					}
				});

				break;

			case R.id.js_show_number_dialog: // JS DIALOG 数字输入
				JsCallBackParam numberParam = (JsCallBackParam) msg.obj;
				InputNumberDialog.createDialog(this, baseHandler, numberParam);
				break;
			case R.id.js_show_upload_dialog: // JS DIALOG 图片上传
				ImageUploadHelper.showUploadChooser(this, true);
				break;
			case R.id.js_show_pickerdate_dialog: //  DIALOG 日期选择
				JsCallBackParam dateParam = (JsCallBackParam) msg.obj;
				InputDatePickerDialog.createDialog(this, baseHandler, dateParam);
				break;
			case R.id.js_show_password_dialog: // JS 密码输入
				JsCallBackParam passwordParam = (JsCallBackParam) msg.obj;
				InputPasswordDialog.createDialog(this, baseHandler, passwordParam);
				break;
			case R.id.js_show_code_dialog: // JS 输入注册码
				JsCallBackParam codeParam = (JsCallBackParam) msg.obj;
				InputRegisterCodeDialog.createDialog(this, baseHandler, codeParam);
				break;
			case R.id.js_callback_function:// JS DIALOG 回调
				JsCallBackParam param = (JsCallBackParam) msg.obj;
				callBackFunction(param);
				break;
			case R.id.js_load_javascript: // JS 加载JS
				JsCallBackParam scriptParam = (JsCallBackParam) msg.obj;
				if (!(webView instanceof WebView)) {
					webView.loadUrl("" + scriptParam.getText());
				} else {
					WebviewInstrumentation.loadUrl(webView, "" + scriptParam.getText());
				}
				break;
			case R.id.js_webview_goback:
				webView.goBack();
				break;
			case R.id.js_webview_clear_history:
				webView.clearHistory();
				break;
			case R.id.js_upload_file_failed:// 上传图片出现异常
				ToastUtils.showToast(this, R.string.upload_file_to_exception);
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the argument list for the page's callBackFunction: type is inserted as-is, while
	 * dataType and text are quoted, and empty values are skipped. For example, type "1", dataType
	 * "" and text "ok" give javascript:callBackFunction(1,'ok').
	 */
	protected void callBackFunction(JsCallBackParam param) {
		try {
			String params = "";
			if (!"".equals(param.getType())) {
				params = param.getType();
			}
			if (!"".equals(param.getDataType())) {
				params += ("".equals(params) ? "" : ",") + quote(param.getDataType());
			}
			if (!"".equals(param.getText())) {
				params += ("".equals(params) ? "" : ",") + quote(param.getText());
			}
			if (baseHandler != null && webView != null) {
				final String callParam = params;
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!(webView instanceof WebView)) {
							webView.loadUrl("javascript:callBackFunction(" + callParam + ")");
						} else {
							WebviewInstrumentation.loadUrl(webView, "javascript:callBackFunction(" + callParam + ")");
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加上单引号作为JS字符串，转义其中的反斜杠和单引号 */
	private static String quote(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again; it's becomes 'it\'s'.
		return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	private TimeoutTask task = null;
	private long startLoadingTime = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Loading stops at once, while clearHistory and destroy are posted to the main looper
			// after the zoom-controls timeout in milliseconds.
			webView.stopLoading();

			try {
				long timeout = ViewConfiguration.getZoomControlsTimeout();
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							webView.clearHistory();
							webView.destroy();
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
					}
				}, timeout);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// Back with history, and not on the error page, either leaves a payment page for the
		// unpaid-order page or steps back in the page history. indexOf above 0 requires the
		// payment path to appear after the first character.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && webView.getUrl().indexOf("error.html") == -1) {
			if (webView.getUrl().indexOf(UrlPaths.ccbPayPath) > 0) {
				String url = ServerUrls.webBaseUrl() + UrlPaths.noPayOrderPath;
				IntentNavigator.openBrowser(this, url);
				finish();
				isKeyDown = super.onKeyDown(keyCode, event);
			} else if (webView.getUrl().indexOf("") > 0) {
				go2Back();
				finish();
			} else {
				webView.goBack();
				// Returning true consumes the key, so the activity stays open after going back.
				isKeyDown = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with no usable history finishes the activity and returns false.
			finish();
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	/**
	 * Applies the same navigation rules as the back key, without returning a consumed flag.
	 */
	protected void onClickTitleLeft(View v) {
		if (webView.canGoBack() && webView.getUrl().indexOf("error.html") == -1) {
			if (webView.getUrl().indexOf(UrlPaths.ccbPayPath) > 0) {
				String url = ServerUrls.webBaseUrl() + UrlPaths.noPayOrderPath;
				IntentNavigator.openBrowser(this, url);
				finish();
			} else if (webView.getUrl().indexOf("") > 0) {
				go2Back();
				finish();
			} else {
				webView.goBack();
			}
		} else {
			finish();
		}
	}

	/**
	 * 解析当前地址的参数并跳转到对应页面
	 */
	private void go2Back() {
		String url = webView.getUrl();
		url = url.substring(url.indexOf(""));
		Map<String, Object> params = UrlUtils.parseQueryString(url);
		String id = (String) params.get("");
		String type = (String) params.get("");
		ItemLauncher.openRoute(this, type, id);
	}

}
