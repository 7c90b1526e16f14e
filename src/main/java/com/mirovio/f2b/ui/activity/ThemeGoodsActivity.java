/*
 * Shows a paged two-column grid of products for the Item passed in the intent extras under
 * "item.key", with a theme header above the grid. handlerCreate builds one RequestParams, sets up
 * the views and adapter, then requests page 1. Each response is parsed with Gson into a
 * ProductPage, whose items are appended to both the products list and the adapter before
 * pageNumber advances. Scrolling for more asks for the next page only while no request is pending,
 * and every response path ends in showMessage, which clears that pending state.
 */
package com.mirovio.f2b.ui.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.views.ThemeHeaderHelper;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.Theme;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.ui.adapter.ProductAdapter;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.widget.PageGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ThemeGoodsActivity extends BaseActivity {

	private GridView gridView;
	private PageGridView pageGrid;
	private ProductAdapter adapter;

	private Item item;
	private ThemeHeaderHelper themeHeader;
	private Theme theme;
	private TextView emptyView = null;
	private ArrayList<ProductItem> products = new ArrayList<ProductItem>();

	private RequestParams request = null;
	private int pageNumber = 1;
	private int pageCount = 0;

	private boolean loading = false;

	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {

		// Read before the layout is built, because handlerCreate, initViews and setupGrid all
		// depend on it.
		item = (Item) getIntent().getExtras()
				.getSerializable("item.key");

		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_productlist_theme, null, false);

		hasBottomMenu = false;
		hasSuspendHome = true;

		return view;
	}

	@Override
	public void handlerCreate() {

		request = new RequestParams();
		request.setMethod("getProductList");

		if (item != null) {
			request.setId(item.getId());
			request.setTitle(item.getName());
		}

		// initViews must run before setupGrid, since setupGrid uses the gridView that initViews
		// takes from the PageGridView.
		initViews();

		setupGrid();

		showProgress();

		loadPage();
	}

	private void initViews() {

		if (!TextUtils.isEmpty(item.getName()))
			setTitle(item.getName());
		else
			setTitle(R.string.productlist_title);
		setImageRightVisibility(View.GONE);
		
		pageGrid = (PageGridView) findViewById(R.id.pull_refresh_gridview);

		pageGrid.setOnLoadListener(loadMoreListener);
		gridView = pageGrid.getGridView();
		emptyView = (TextView) findViewById(R.id.txt_null);
		themeHeader = new ThemeHeaderHelper(this);
		pageGrid.addHeaderView(themeHeader.getHeaderView());
	}

	/**
	 * The same RequestParams object is reused for every page; only the page number changes between
	 * calls.
	 */
	private void loadPage() {
		request.setRequestType(RequestParams.RequestType.PAGE);
		request.setPage(pageNumber);
		if (item != null) {

			request.setType(item.getType());
			request.setId(item.getId());

			if (!TextUtils.isEmpty(item.getName()))
				setTitle(item.getName());
		}
		// Stays true until showMessage runs finishLoading, so load-more events that arrive
		// meanwhile are ignored.
		loading = true;
		async(1, requestCallback, request);
	}

	private ResponseCallback requestCallback = new ResponseCallback() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int flag, Result ret) {

			if (ret == null || ret.getPage() == null) {
				showMessage("");
				return;
			}

			try {
				ProductPage page = new Gson().fromJson(ret.getPage().toString(),
						ProductPage.class);

				if (page != null && page.getDatas() != null) {

					int total = page.getDatas().getTotalSize();

					// number of pages, rounded up
					pageCount = (total + request.getSize() - 1) / request.getSize();

					// The header is filled from the first page that parses, and later pages leave
					// it unchanged.
					if (theme == null) {
						theme = page.getTheme();
						themeHeader.setTheme(theme);
					}

					List<ProductItem> data = page.getDatas().getItems();

					if (data != null && data.size() > 0) {
						// pageNumber moves on only when items arrive. With 3 pages, loading page 3
						// makes it 4, which is greater than 3, so loading more is turned off.
						pageNumber++;
						products.addAll(data);
						adapter.addItems(data);
						
						if (pageNumber > pageCount) {
							pageGrid.setCanLoadMore(false);
						} else {
							pageGrid.setCanLoadMore(true);
						}
					} else {
						pageGrid.setCanLoadMore(false);
					}
				}

			} catch (Exception e) {
				// A parse failure is only printed; control still reaches showMessage so the
				// loading state is cleared.
				e.printStackTrace();
			}
			showMessage("");
		}

		@Override
		public void onError(int flag, ApiException e) {
			showMessage("");
		}

	};

	private PageGridView.OnLoadListener loadMoreListener = new PageGridView.OnLoadListener() {

		@Override
		public void onLoad() {
			if (!loading) {
				loadPage();
			}
		}
	};

	private void finishLoading() {
		loading = false;
		dismissProgress();
		pageGrid.onLoadComplete();
	}

	/**
	 * An empty text shows no toast and keeps the current empty-view text; it only updates loading
	 * state and visibility.
	 */
	private void showMessage(String text) {

		finishLoading();

		// The empty view is shown only when nothing has loaded yet, so a failed later page keeps
		// the existing items visible.
		if (products.size() > 0) {
			if (!TextUtils.isEmpty(text))
				ToastUtils.showToast(this, text);
			emptyView.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(text))
				emptyView.setText(text);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	private void setupGrid() {
		int spacing = getResources().getDimensionPixelSize(
				R.dimen.listview_spacing);

		gridView.setVerticalSpacing(spacing);
		gridView.setHorizontalSpacing(spacing);
		gridView.setNumColumns(2);

		// The same spacing is used for the gaps between cells and for the padding around the grid.
		gridView.setPadding(spacing, spacing, spacing, spacing);

		adapter = new ProductAdapter(this, true, item.getName());
		gridView.setAdapter(adapter);
	}

	@Override
	protected void customOnClick(View v) {
	}
	
	@Override
	protected void onClickTitleRightImage(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
