/*
 * Shows, in a two-column grid under a theme header, the products of a ProductPage passed through
 * the intent under "page.key". handlerCreate copies the page's items into products, then initViews
 * finds the grid and adds the header, and setupGrid sets spacing, applies the theme and attaches a
 * ProductAdapter. Tapping a cell opens that product's details along with the theme's start tag.
 */
package com.mirovio.f2b.ui.activity.scanner;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.views.ThemeHeaderHelper;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.entity.Theme;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.ui.activity.BaseActivity;
import com.mirovio.f2b.ui.adapter.ProductAdapter;
import com.mirovio.widget.PageGridView;

import java.util.ArrayList;

public class ScannerProductsActivity extends BaseActivity {

	private PageGridView gridContainer;
	private GridView gridView;
	private ProductAdapter adapter;
	private ThemeHeaderHelper themeHelper;

	/**
	 * The click listener reads from this list, while the adapter holds its own copy in the same
	 * order.
	 */
	private ArrayList<ProductItem> products = new ArrayList<ProductItem>();
	private Theme theme;
	/**
	 * Stays -1 unless the page carries a theme.
	 */
	private int startTag = -1;

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_productlist_theme, null, false);
		hasBottomMenu = false;
		hasSuspendHome = true;
		return contentView;
	}

	@Override
	public void handlerCreate() {
		// The extra must be present and carry data items, because page, getDatas() and getItems()
		// are used without null checks.
		ProductPage page = (ProductPage) getIntent().getSerializableExtra(
				"page.key");
		theme = page.getTheme();
		products.addAll(page.getDatas().getItems());
		// initViews must run first, since setupGrid uses gridView and themeHelper.
		initViews();
		setupGrid();
	}

	private void initViews() {
		setTitle(R.string.scanner_products_title);
		gridContainer = (PageGridView) findViewById(R.id.pull_refresh_gridview);
		gridView = gridContainer.getGridView();
		themeHelper = new ThemeHeaderHelper(this);
		gridContainer.addHeaderView(themeHelper.getHeaderView());
	}

	private void setupGrid() {
		// The same spacing is used between cells and as padding. ProductAdapter sizes its
		// two-column images from three of these gaps, matching this layout.
		int spacing = getResources().getDimensionPixelSize(R.dimen.listview_spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setHorizontalSpacing(spacing);
		gridView.setNumColumns(2);
		gridView.setPadding(spacing, spacing, spacing, spacing);
		if (theme != null) {
			themeHelper.setTheme(theme);
			// The start tag is taken from the theme and passed along on every product tap.
			startTag = theme.getStartTag();
		}

		// twoColumn true matches setNumColumns(2); the tag is passed as an empty string.
		adapter = new ProductAdapter(this, true, "");
		adapter.replaceItems(products);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position indexes products directly.
			ProductItem item = products.get(position);
			IntentNavigator.openProductInfoWithTag(ScannerProductsActivity.this,
					item, startTag);

		}
	};

	@Override
	protected void customOnClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
