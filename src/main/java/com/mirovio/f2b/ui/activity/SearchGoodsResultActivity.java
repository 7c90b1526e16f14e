/*
 * Runs a paged goods search for a keyword passed in the launching Intent and fills a two-column
 * product grid. handlerCreate builds one RequestParams object, and loadNextPage reuses it for
 * every request, setting its page from currentPage. Replies arrive in resultListener, which
 * appends items, advances currentPage and uses the total count to decide whether the grid may load
 * more. A sort message on the handler or a filter result resets the paging state and the adapter,
 * then reloads page 1. Every reply, error or encoding failure ends in updateEmptyView.
 */
package com.mirovio.f2b.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.b.AppConfig;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.ui.adapter.ProductAdapter;
import com.mirovio.f2b.views.ListHelper;
import com.mirovio.widget.PageGridView;

import java.net.URLEncoder;
import java.util.List;

public class SearchGoodsResultActivity extends BaseActivity {

	private Context context;

	// 搜索类型
	private int searchType = AppConfig.typeGoods;
	public static final int REQUEST_SEARCH = 10009;
	public static final int REQUEST_FILTER = 10016;
	// 搜索关键字
	private String keyword = "";
	private String encodedKeyword;
	private TextView searchText;
	private PageGridView pullRefreshGrid;
	private GridView gridView;
	private ProductAdapter adapter;
	private ListHelper listLoader;
	private TextView emptyText;
	private ImageButton filterButton;

	// data
	private RequestParams requestParams = null;
	/**
	 * Next page to request, starting at 1; onSuccess advances it only when a page returns items.
	 */
	private int currentPage = 1;
	/**
	 * Page count derived from the last reply's total size; it stays 0 until a reply is parsed.
	 */
	private int totalPages = 0;

	@Override
	@SuppressLint("InflateParams")
	public View initContentView() {
		hasSuspendHome = true;
		context = this;
		return LayoutInflater.from(this).inflate(
				R.layout.search_goods_result, null, false);
	}

	@Override
	public void handlerCreate() {
		requestParams = new RequestParams();
		requestParams.setMethod("getAllSearch");
		requestParams.setType(String.valueOf(AppConfig.typeGoods));
		requestParams.setSort("0");
		// Intents without extras fail here because getExtras() is null, and getInt gives 0 when
		// "type" is absent. searchType only drives the empty text and the search screen reopened
		// on click; the request type set above stays typeGoods.
		searchType = getIntent().getExtras().getInt("type");
		keyword = getIntent().getExtras().getString("key");
		// The handler passed here is the one whose handler_type_sort case restarts the search.
		listLoader = new ListHelper(SearchGoodsResultActivity.this, handler,
				ListHelper.MODE_DEFAULT, ListHelper.ListType.SEARCH_LIST);
		pullRefreshGrid = (PageGridView) findViewById(R.id.pull_refresh_gridview);
		pullRefreshGrid.setOnLoadListener(loadListener);
		gridView = pullRefreshGrid.getGridView();
		filterButton = (ImageButton) findViewById(R.id.bg_filter);
		filterButton.setOnClickListener(this);
		filterButton.setVisibility(View.VISIBLE);
		emptyText = (TextView) findViewById(R.id.txt_null);
		searchText = (TextView) findViewById(R.id.edt_goods_search_content);
		searchText.setText(keyword);
		searchText.setOnClickListener(this);
		// The adapter must exist before loadNextPage, since onSuccess adds items to it.
		setupGrid();
		showProgress();
		loadNextPage();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bg_filter:
			IntentNavigator.openFilterProduct(SearchGoodsResultActivity.this,
					"", keyword, true);
			break;
		case R.id.edt_goods_search_content:
			// Reopens the search screen with the current type and keyword and finishes this one,
			// so a new query replaces this result list instead of stacking on it.
			IntentNavigator.go2Search(context, searchType, keyword);
			finish();
			break;
		}
	}

	@Override
	protected void customOnClick(View v) {

	}

	private void setupGrid() {
		int spacing = getResources().getDimensionPixelSize(
				R.dimen.listview_spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setHorizontalSpacing(spacing);
		gridView.setNumColumns(2);
		gridView.setPadding(spacing, spacing, spacing, spacing);
		adapter = new ProductAdapter(SearchGoodsResultActivity.this, true,
				keyword);
		gridView.setAdapter(adapter);

	}

	private void loadNextPage() {
		// finishLoading clears this flag again on every outcome.
		listLoader.setLoading(true);
		requestParams.setPage(currentPage);
		requestParams.setRequestType(RequestParams.RequestType.PAGE);
		try {
			// A null keyword makes encode throw, so the catch shows the empty view and sends no
			// request.
			encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
			requestParams.setKeyword(encodedKeyword);
		} catch (Exception e) {
			updateEmptyView();// 查询异常设置空界面
			return;
		}
		// Sends the request with type 1; the outcome comes back to resultListener.
		async(1, resultListener, requestParams);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_FILTER:
			if (resultCode == Activity.RESULT_OK && data != null) {
				String param = data.getStringExtra("param");
				// 重置页码,滚动到最顶端,关闭加载更多
				currentPage = 1;
				totalPages = 0;
				gridView.setSelection(0);
				// Load-more stays off until onSuccess recomputes it from the filtered total.
				pullRefreshGrid.setCanLoadMore(false);
				adapter.clearItems();
				// The filter is stored in the shared requestParams, so later pages and later sort
				// changes keep it.
				requestParams.setParam(param);
				showProgress();
				loadNextPage();
			}
			break;
		default:
		}
	}

	/**
	 * Only handler_type_sort is acted on. Its message.obj must be non-null, because its toString()
	 * becomes the sort kept in requestParams alongside any filter.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case R.id.handler_type_sort:
				// 重置页码,滚动到最顶端,关闭加载更多
				currentPage = 1;
				totalPages = 0;
				gridView.setSelection(0);
				pullRefreshGrid.setCanLoadMore(false);
				adapter.clearItems();
				String sort = message.obj.toString();
				requestParams.setSort(sort);
				showProgress();
				loadNextPage();
				break;
			}
			return false;
		}
	});

	private PageGridView.OnLoadListener loadListener = new PageGridView.OnLoadListener() {
		@Override
		public void onLoad() {
			loadNextPage();
		}
	};

	private ResponseCallback resultListener = new ResponseCallback() {

		@Override
		public void onSuccess(int type, Result pageResult) {
			try {
				ProductPage productPage = new Gson().fromJson(pageResult.getPage().toString(), ProductPage.class);
				if (null != productPage) {
					int totalCount = productPage.getDatas().getTotalSize();
					// Ceiling division: a total of 45 with a page size of 20 gives (45 + 19) / 20
					// = 3 pages.
					totalPages = (totalCount + requestParams.getSize() - 1)
							/ requestParams.getSize();
					List<ProductItem> items = productPage.getDatas()
							.getItems();
					if (null != items && items.size() > 0) {
						// With 3 pages, the reply to page 3 moves currentPage to 4, which exceeds
						// totalPages and turns load-more off; replies to pages 1 and 2 leave it
						// on.
						currentPage++;
						if (currentPage > totalPages) {
							pullRefreshGrid.setCanLoadMore(false);
						} else {
							pullRefreshGrid.setCanLoadMore(true);
						}
						adapter.addItems(items);
					} else {
						// An empty page stops further loading without advancing currentPage.
						pullRefreshGrid.setCanLoadMore(false);
					}
				}
			} catch (Exception e) {
				// A reply that cannot be parsed is only logged; the empty view is still updated
				// below.
				e.printStackTrace();
			}
			updateEmptyView();
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onError(int type, ApiException error) {
			updateEmptyView();// 加载异常,设置空界面
		}
	};

	/**
	 * Called on every outcome to end loading. The empty text shows only when the adapter holds no
	 * items, and its text is set only for the typeGoods search type.
	 */
	private void updateEmptyView() {
		finishLoading();
		if (adapter.getCount() <= 0) {
			emptyText.setVisibility(View.VISIBLE);
			if (searchType == AppConfig.typeGoods) {
				emptyText.setText(R.string.product_list_null);
			}
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends what loadNextPage and showProgress started: the progress indicator, the grid's pending
	 * load and the ListHelper loading flag.
	 */
	private void finishLoading() {
		dismissProgress();
		pullRefreshGrid.onLoadComplete();
		listLoader.setLoading(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
