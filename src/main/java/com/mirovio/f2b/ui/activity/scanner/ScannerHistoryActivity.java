/*
 * Shows the user's scan history as a paged list loaded from the remote "getScanHistory" method.
 * handlerCreate builds the list and adapter, creates one RequestParams that every page request
 * reuses, and asks for page 1. Each response is parsed with Gson, appended to historyItems and
 * pushed to the adapter, and the page counter moves on; the list's load-more listener calls
 * requestPage again while pages remain. showResult runs after every response or error: it stops
 * the progress indicators and turns the empty view and the delete icon on or off depending on
 * whether any items are held. A handler_type_refreshView message clears the list.
 */
package com.mirovio.f2b.ui.activity.scanner;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.views.ScanHistoryPopup;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.common.GsonResult;
import com.mirovio.f2b.entity.common.Page;
import com.mirovio.f2b.ui.activity.BaseActivity;
import com.mirovio.f2b.ui.adapter.scanner.ScannerHistoryAdapter;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ScannerHistoryActivity extends BaseActivity {

	/**
	 * Holds every page loaded so far. The adapter keeps its own copy (replaceItems clears and
	 * re-adds), so the adapter must be handed this list again after each change.
	 */
	private ArrayList<Item> historyItems = new ArrayList<Item>();
	private CustomListView listView;
	private ScannerHistoryAdapter adapter;
	private TextView emptyView;
	/**
	 * Created once in handlerCreate; between calls only the page number changes.
	 */
	private RequestParams request = null;

	/**
	 * The next page to request, starting at 1. It advances only when a response carries items.
	 */
	private int pageNo = 1;
	private int pageCount = 0;

	private ScanHistoryPopup menuHelper;

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_scanner_history, null, false);
		hasBottomMenu = false;
		return contentView;
	}

	@Override
	public void handlerCreate() {

		// The delete icon starts out inert, and only showResult makes it clickable once items
		// exist.
		setImageRightImageResource(R.drawable.btn_del);
		setImageRightVisibility(View.VISIBLE);
		getImageViewRight().setClickable(false);
		initViews();

		// Must exist before requestPage, which writes the page number into it.
		request = new RequestParams();
		request.setMethod("getScanHistory");
		// The progress indicator is dismissed by stopLoading, which showResult calls on both
		// success and error.
		showProgress();
		requestPage();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// The popup is given the activity's baseHandler.
		menuHelper = new ScanHistoryPopup(this, baseHandler);
		setTitle(R.string.txt_scanner_history);

		emptyView = (TextView) findViewById(R.id.txt_null);
		listView = (CustomListView) findViewById(R.id.lvw_history);
		adapter = new ScannerHistoryAdapter(this);
		// historyItems is still empty here, so the adapter starts with no rows.
		adapter.replaceItems(historyItems);
		listView.setAdapter(adapter);
	}

	private ResponseCallback responseListener = new ResponseCallback() {
		@Override
		public void onSuccess(int method, Result response) {
			// A missing or blank result still goes through showResult, so the progress indicator
			// stops and the empty view appears.
			if (response == null || response.getResult() == null
					|| TextUtils.isEmpty(response.getResult().toString())) {
				showResult("");
				return;
			}
			try {
				Gson gson = new Gson();
				GsonResult result = gson.fromJson(response.getResult().toString(),
						GsonResult.class);
				if (result != null && result.getPage() != null
						&& result.getPage().getDatas() != null) {
					Page page = result.getPage();
					// For example, totalCount 25 with a page size of 10 gives (25 + 9) / 10 = 3
					// pages. A size of 0 would throw inside the try block, and the code would fall
					// through to showResult.
					int totalCount = page.getDatas().getTotalSize();

					// number of pages, rounded up
					pageCount = (totalCount + request.getSize() - 1)
							/ request.getSize();
					List<Item> items = page.getDatas().getItems();
					if (items != null && items.size() > 0) {
						// Incremented before the comparison below. After page 3 of 3 arrives,
						// pageNo becomes 4 > 3 and load-more is switched off.
						pageNo++;
						historyItems.addAll(items);
						// The whole accumulated list is copied into the adapter again, because the
						// adapter does not share historyItems.
						adapter.replaceItems(historyItems);
						adapter.notifyDataSetChanged();
						if (pageNo > pageCount) {
							listView.setCanLoadMore(false);
						} else {
							// The listener is attached only while more pages remain.
							listView.setOnLoadListener(loadMoreListener);
							listView.setCanLoadMore(true);
						}
					} else {
						// An empty page stops further loading, whatever pageCount says.
						listView.setCanLoadMore(false);
					}
				}
			} catch (Exception e) {
				// Parse failures keep the items already shown and still reach showResult below.
				e.printStackTrace();
			}
			showResult("");
		}

		@Override
		public void onError(int method, ApiException err) {
			// pageNo is left unchanged, so the next load-more asks for the same page again.
			showResult("");
		}

		@Override
		public void onStart() {

		}
	};

	private void requestPage() {
		request.setPage(pageNo);
		// The callback ignores the method argument.
		async(1, responseListener, request);
	}

	private CustomListView.OnLoadListener loadMoreListener = new CustomListView.OnLoadListener() {
		@Override
		public void onLoad() {
			requestPage();
		}
	};

	private void stopLoading() {
		// A failure in either call is only printed, so showResult carries on and still updates the
		// views.
		try {
			dismissProgress();
			listView.onLoadComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-empty message is shown as a toast when items exist, or written into the empty view
	 * when there are none.
	 */
	private void showResult(String message) {
		stopLoading();
		// The delete icon is enabled only while at least one history item is held.
		if (historyItems.size() > 0) {
			if (!TextUtils.isEmpty(message)) {
				ToastUtils.showToast(this, message);
			}
			emptyView.setVisibility(View.GONE);
			setImageRightImageResource(R.drawable.btn_del_selector);
			getImageViewRight().setClickable(true);
		} else {
			if (!TextUtils.isEmpty(message)) {
				emptyView.setText(message);
			}
			emptyView.setVisibility(View.VISIBLE);
			setImageRightImageResource(R.drawable.btn_del);
			getImageViewRight().setClickable(false);
		}
	}


	@Override
	public boolean handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case R.id.handler_type_refreshView:
			historyItems.clear();
			adapter.replaceItems(historyItems);
			adapter.notifyDataSetChanged();
			showResult("");
			break;

		default:
			break;
		}
		// Returns false whatever the message type.
		return false;
	}

	@Override
	protected void onClickTitleRightImage(View v) {
		// Opens the popup anchored on the tapped icon; showResult controls whether the icon can be
		// tapped at all.
		menuHelper.show(v);
	}

	@Override
	protected void customOnClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
