/*
 * Sends a scanned code and its type to the server with the scanCode method and routes the user by
 * the reply. handlerCreate builds the request from the intent's "code" and "codeType" extras and
 * fires it with async. By the reply's state, the callback opens a product list or detail page, a
 * browser URL, a media product page, or the first listed item, and finishes this activity each
 * time it navigates. When the reply is empty, fails to parse or holds no items, the activity stays
 * open with a message in messageView and the progress dismissed.
 */
package com.mirovio.f2b.ui.activity.scanner;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.e.ItemLauncher;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.common.Page;
import com.mirovio.f2b.entity.product.ProductGsonResult;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.entity.scanner.FlashMedia;
import com.mirovio.f2b.entity.scanner.ScanResult;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.ui.activity.BaseActivity;

import java.util.List;

@SuppressLint("InflateParams")
public class DecoderActivity extends BaseActivity {

	private TextView messageView;

	private String code = "";
	private String codeType = "";
	private RequestParams request = null;

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_decoder, null, false);
	}

	@Override
	public void handlerCreate() {
		setTitle(R.string.txt_scanner_decoder_title);
		messageView = (TextView) findViewById(R.id.txt_message);

		codeType = getIntent().getExtras().getString("codeType");
		code = getIntent().getExtras().getString("code");
		messageView.setVisibility(View.VISIBLE);

		request = new RequestParams();
		request.setId(code);
		request.setType(codeType);
		request.setMethod("scanCode");
		request.setRequestType(RequestParams.RequestType.PAGE);
		// The request id 1 is passed to async; the callback never reads requestId, so every reply
		// goes through the same routing.
		async(1, callback, request);
	}

	@Override
	protected void customOnClick(View clickView) {
	}

	/**
	 * Also resets the title to scanner_products_title; an empty message shows scan_empty, so
	 * callers pass "" for failures and scan_info when no items came back.
	 */
	private void showMessage(String message) {
		try {
			setTitle(R.string.scanner_products_title);
			if (TextUtils.isEmpty(message)) {
				messageView.setText(R.string.scan_empty);
			} else {
				messageView.setText(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ResponseCallback callback = new ResponseCallback() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int requestId, Result result) {
			// A null or empty payload shows the scan_empty text, as a failed request does.
			if (result != null && result.getResult() != null && !TextUtils.isEmpty(result.getResult().toString())) {
				try {
					ProductGsonResult pageResult = new Gson().fromJson(result
							.getResult().toString(), ProductGsonResult.class);
					// A state other than 0, 2, 3 or 4 opens nothing and shows no message; only the
					// progress is dismissed by the finally block.
					if (pageResult != null) {
						if (pageResult.getState() == 0) {// 跳转指定页面
							// State 0 carries a product page; if the page or its datas are null
							// nothing is shown and the activity stays open, while null or zero
							// items show scan_info.
							if (pageResult != null
									&& pageResult.getPage() != null
									&& pageResult.getPage().getDatas() != null) {

								ProductPage page = pageResult.getPage();
								List<ProductItem> items = page.getDatas().getItems();

								if (items != null) {
									if (items.size() > 0) {
										// Example: two items open the scanner product list with
										// the whole page; exactly one item opens the info page
										// with that same page object.
										if (items.size() > 1) {
											IntentNavigator.openScannerProducts(DecoderActivity.this, page);
											DecoderActivity.this.finish();
										} else {
											IntentNavigator.openProductInfoPage(DecoderActivity.this, page);
											DecoderActivity.this.finish();
										}

									} else {
										showMessage(getResources().getString(R.string.scan_info));
									}
								} else {
									showMessage(getResources().getString(R.string.scan_info));
								}

							}

						} else if (pageResult.getState() == 2) {
							// State 2 carries a URL, which is opened in the in-app browser.
							IntentNavigator.openBrowser(DecoderActivity.this, pageResult.getUrl());
							DecoderActivity.this.finish();

						} else if (pageResult.getState() == 3) {

							// State 3 reparses the same raw payload as a ScanResult to reach the
							// page's flashMedia.
							ScanResult scanResult = new Gson()
									.fromJson(result.getResult().toString(),
											ScanResult.class);
							if (scanResult != null
									&& scanResult.getPage() != null
									&& scanResult.getPage().getFlashMedia() != null) {
								FlashMedia flashMedia = scanResult.getPage()
										.getFlashMedia();
								if (flashMedia != null
										&& !"".equals(flashMedia.getIsMultShop())
										&& !"".equals(flashMedia.getId())) {
									Item newItem;
									// A null isMultShop or id passes the empty-string checks
									// above; a null or any value other than "1" takes the
									// single-shop branch.
									if ("1".equals(flashMedia.getIsMultShop())) {
										// 多商家模式
										newItem = new Item();
										newItem.setId(flashMedia.getId());
										IntentNavigator.openProductInfoFromMedia(DecoderActivity.this, newItem, flashMedia, true);
									} else {
										// 单商家模式，type为30
										newItem = new Item();
										newItem.setId(flashMedia.getId());
										newItem.setType("30");
										IntentNavigator.openProductList(DecoderActivity.this, newItem, flashMedia, true);
									}
								}
								// Finishes whenever flashMedia is present, even when an empty flag
								// or id meant nothing was opened.
								DecoderActivity.this.finish();
							}
						} else if (pageResult.getState() == 4) {
							// State 4 reads its page from result.getPage() rather than from the
							// parsed payload, and opens only the first item through ItemLauncher.
							Page page = new Gson().fromJson(result.getPage().toString(), Page.class);
							if (page != null && page.getDatas() != null) {
								List<Item> items = page.getDatas().getItems();
								if (items != null && items.size() > 0) {									
									ItemLauncher.openItem(DecoderActivity.this, items.get(0));
									DecoderActivity.this.finish();
								} else {
									showMessage(getResources().getString(R.string.scan_info));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMessage("");
				} finally {
					// Runs on every path through the parse, including exceptions and states that
					// open nothing, so the progress is always dismissed here.
					dismissProgress();
				}
			} else {
				dismissProgress();
				showMessage("");
			}
		}

		@Override
		public void onError(int requestId, ApiException error) {
			dismissProgress();
			showMessage("");
		}

	};

}
