/*
 * Shows a paged grid of products for the Item passed in the launch intent, and loads more pages as
 * the user scrolls. handlerCreate builds the views, then the adapter, then requests page 1. Each
 * reply appends its items to the shared products list and recomputes whether more pages exist.
 * Filter and sort messages from ListHelper, and a filter result from the filter screen, reset
 * paging and reload from page 1. The paging fields pageIndex, pageCount and hasMore are shared by
 * the load, reply and scroll paths.
 */
package com.mirovio.f2b.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.ui.adapter.ProductAdapter;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.f2b.views.ListHelper;
import com.mirovio.f2b.widget.GridViewAutoLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表（搜索结果）
 * 
 */
public class ProductListActivity extends BaseActivity {
	/**
	 * Read from the "item.key" intent extra; its id, name and type feed every product request.
	 */
	private Item item;

	private TextView emptyText = null;
	private ProductAdapter adapter;
	private ArrayList<ProductItem> products = new ArrayList<ProductItem>();

	private View topView = null;
	private LinearLayout titleLayout;
	private GridView productGrid;
	private View gridFooter;
	private RequestParams requestParams;
	private ListHelper listHelper;
	/**
	 * 1-based number of the next page to request; it is advanced only when a reply brings items.
	 */
	private int pageIndex = 1;
	private int pageCount = 0;
	/**
	 * Read by the scroll callback; it is set only after a reply, so no next-page load starts
	 * before page 1 has returned.
	 */
	private boolean hasMore = false;

	@Override
	public View initContentView() {
		// Created here, before handlerCreate runs, so initViews can set the default sort on it.
		requestParams = new RequestParams();
		item = (Item) getIntent().getExtras().getSerializable("item.key");
		View rootView = LayoutInflater.from(this).inflate(R.layout.activity_productlist, null, false);
		hasBottomMenu = false;
		hasSuspendHome= true;
		return rootView;
	}

	@Override
	public void handlerCreate() {
		if (item != null) {
			// A null type is replaced so that the request carries an empty string instead of null.
			if (item.getType() == null) {
				item.setType("");
			}
			// initViews must run first: setupAdapter reads listHelper and productGrid, which are
			// assigned there.
			initViews();
			setupAdapter();
			showProgress();
			loadProducts();

		}
	}

	/**
	 * 初始化view
	 */
	private void initViews() {

		// Shop searches use a different top bar layout, and a different flag when the filter
		// screen is opened.
		if(!TextUtils.isEmpty(item.getType())&&"shop_seach".equals(item.getType())){
			topView = LayoutInflater.from(this).inflate(R.layout.include_shop_search_product_top, null);
		}else{
			topView = LayoutInflater.from(this).inflate(R.layout.include_top, null);
		}
		titleLayout = (LinearLayout) findViewById(R.id.llyt_titles);
		titleLayout.addView(topView);
		initTitle();
		if (!TextUtils.isEmpty(item.getName())) {
			setTitle(item.getName());
		} else {
			setTitle(R.string.productlist_title);
		}
		productGrid = (GridView) findViewById(R.id.pull_refresh_gridview);
		productGrid.setOnScrollListener(new GridViewAutoLoadListener(loadMoreCallback));
		gridFooter = (LinearLayout) findViewById(R.id.llyt_gridview_footer);
		emptyText = ((TextView) findViewById(R.id.txt_null));
		// ListHelper posts its filter, sort and layout-change messages to handler.
		listHelper = new ListHelper(this, handler);
		requestParams.setSort(ListHelper.DEFAULT_SORT);
		setImageRightImageResource(R.drawable.btn_filter_selector);
		setImageRightVisibility(View.VISIBLE);
	}

	/**
	 * Page size is fixed at 10 and the page number comes from pageIndex, so the caller sets or
	 * resets pageIndex before calling.
	 */
	private void loadProducts() {
		listHelper.setLoading(true);
		requestParams.setMethod("getProductList");
		requestParams.setId(item.getId());
		requestParams.setTitle(item.getName());
		requestParams.setType(item.getType());
		requestParams.setPage(pageIndex);
		requestParams.setSize(10);
		requestParams.setRequestType(RequestParams.RequestType.PAGE);
		async(1, requestCallback, requestParams);
	}

	private ResponseCallback requestCallback = new ResponseCallback() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int what, Result result) {

			dismissProgress();
			switch (what) {
			case 1:
				ProductPage productPage = new Gson().fromJson(result.getPage().toString(), ProductPage.class);

				if (productPage != null && productPage.getDatas() != null) {

					int total = productPage.getDatas().getTotalSize();
					// Ceiling division: with 23 results and size 10, (23 + 9) / 10 = 3 pages, and
					// a total of 0 gives 0 pages.
					pageCount = (total + requestParams.getSize() - 1) / requestParams.getSize();
					List<ProductItem> items = productPage.getDatas().getItems();

					if (items != null && items.size() > 0) {
						pageIndex++;
						products.addAll(items);
						adapter.replaceItems(products);
						adapter.notifyDataSetChanged();
						// pageIndex was already advanced, so with 3 pages, after the third load it
						// is 4 > 3 and loading stops.
						if (pageIndex > pageCount) {
							hasMore = false;
						} else {
							hasMore = true;
						}

					} else {
						// 加载更多时无数据
						hasMore = false;
					}
				}
				// Runs on every reply, even one without data, so the footer is hidden, the loading
				// flag is cleared and the empty view is updated.
				showEmptyState("");
				break;
			}
		}

		@Override
		public void onError(int what, ApiException error) {
			dismissProgress();
			// Rebuilds the adapter over the products already loaded before the empty view is
			// updated.
			setupAdapter();
			showEmptyState("");

		}

	};

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handler_type_filter:
				pageIndex = 1;
				pageCount = 0;
				productGrid.setSelection(0);
				products.clear();
				// The list is emptied before the reload, so the grid shows nothing until the new
				// page 1 arrives.
				adapter.insertItems(products);
				requestParams.setParam(msg.obj.toString());
				showProgress();
				loadProducts();
				break;
			case R.id.handler_type_sort:
				pageIndex = 1;
				pageCount = 0;
				productGrid.setSelection(0);
				products.clear();
				adapter.insertItems(products);
				String sort = msg.obj.toString();
				requestParams.setSort(sort);
				showProgress();
				loadProducts();
				break;
			case R.id.handler_type_change:
				setupAdapter();
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage after this
			// callback.
			return false;
		}
	});

	/**
	 * With an empty msg, as every caller here passes, nothing is toasted or set; only the
	 * visibility of the grid and the empty text is switched.
	 */
	private void showEmptyState(String msg) {
		resetLoadingState();
		if (products.size() > 0) {
			if (!TextUtils.isEmpty(msg)) {
				ToastUtils.showToast(this, msg);
			}
			emptyText.setVisibility(View.GONE);
			productGrid.setVisibility(View.VISIBLE);
		} else {
			if (!TextUtils.isEmpty(msg)) {
				emptyText.setText(msg);
			}
			emptyText.setVisibility(View.VISIBLE);
			productGrid.setVisibility(View.GONE);
		}
	}

	private void resetLoadingState() {
		dismissProgress();
		gridFooter.setVisibility(View.GONE);
		listHelper.setLoading(false);
	}

	/**
	 * Picks a two-column or a one-column look from ListHelper, then binds a new adapter over the
	 * current products.
	 */
	private void setupAdapter() {
		// 根据情况设置适配器
		if (adapter != null) {
			adapter = null;
		}
		boolean isTwoColumn = listHelper.isTwoColumn();
		if (isTwoColumn) {
			int spacing = getResources().getDimensionPixelSize(R.dimen.listview_spacing);
			productGrid.setVerticalSpacing(spacing);
			productGrid.setHorizontalSpacing(spacing);
			productGrid.setNumColumns(2);
			productGrid.setPadding(spacing, spacing, spacing, spacing);
			productGrid.setBackgroundColor(getResources().getColor(R.color.background_color_list));
		} else {
			productGrid.setVerticalSpacing(0);
			productGrid.setHorizontalSpacing(0);
			productGrid.setNumColumns(1);
			productGrid.setPadding(0, 0, 0, 0);
			productGrid.setBackgroundColor(Color.WHITE);
		}
		adapter = new ProductAdapter(this, isTwoColumn, item.getName());
		adapter.insertItems(products);
		productGrid.setAdapter(adapter);
	}

	GridViewAutoLoadListener.AutoLoadCallBack loadMoreCallback = new GridViewAutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			// The visible footer stands for a load in flight; resetLoadingState hides it after
			// each reply, so only one next-page request runs at a time.
			if (hasMore && gridFooter.getVisibility() != View.VISIBLE && NetworkUtils.isNetworkAvailable(ProductListActivity.this, true) ) {
				gridFooter.setVisibility(View.VISIBLE);
				loadProducts();
			}
		}
	};

	@Override
	protected void customOnClick(View view) {

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SearchGoodsResultActivity.REQUEST_FILTER:
			if (resultCode == RESULT_OK && data != null) {
				String filterParam = data.getStringExtra("param");
				// Resets paging the same way as the handler's filter case before loading with the
				// returned filter param.
				pageIndex = 1;
				pageCount = 0;
				productGrid.setSelection(0);
				products.clear();

				requestParams.setParam(filterParam);
				showProgress();
				loadProducts();
			}

			break;
		}
	}

	@Override
	protected void onClickTitleRightImage(View view) {
		if(!TextUtils.isEmpty(item.getType()) && "shop_seach".equals(item.getType())){
			IntentNavigator.openFilterProduct(this, item.getId(), "",false);
		}else{
			IntentNavigator.openFilterProduct(this, item.getId(), "",true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
