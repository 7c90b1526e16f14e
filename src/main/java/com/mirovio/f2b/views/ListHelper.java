/*
 * Adds a sort/filter/layout bar over a product grid and turns its clicks into handler messages.
 * The constructor finds the grid by ID, places the bar with addBar, wires the four buttons to
 * onClick and draws the first state. onClick then changes the sort or column mode held in this
 * object, redraws through updateViews and sends the message. The screen must call setLoading
 * around its loads, since only setLoading changes the loading flag.
 */
package com.mirovio.f2b.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovio.f2b.R;

/**
 * 商品列表的排序/筛选/布局栏. The bar is put right above the screen's R.id.pull_refresh_gridview
 * (in a vertical LinearLayout parent it is inserted there; any other parent gets the grid wrapped
 * in one). Clicks go to the screen's handler:
 * R.id.handler_type_sort with the sort as obj ("0" default, "1" price low to high, "2" high to low),
 * R.id.handler_type_filter with the price filter param as obj (the same JSON FilterProductActivity
 * returns), R.id.handler_type_change after the one/two column switch (read isTwoColumn()).
 * While loading, sort and filter clicks are ignored. The search list shows only the sort.
 */
public class ListHelper implements View.OnClickListener {
	public static final String DEFAULT_SORT = "0";
	private static final String SORT_PRICE_UP = "1";
	private static final String SORT_PRICE_DOWN = "2";
	/** Two columns; the other mode is one column. */
	public static final int MODE_DEFAULT = 0;
	private static final int MODE_SINGLE = 1;

	public enum ListType {
		PRODUCT_LIST, SEARCH_LIST
	}

	private final Activity activity;
	private final Handler handler;
	/**
	 * Starts from the constructor argument; any value other than MODE_DEFAULT counts as one
	 * column.
	 */
	private int mode;
	private String sort = DEFAULT_SORT;
	private boolean loading = false;
	private final TextView defaultView;
	private final TextView priceView;
	private final TextView layoutView;

	public ListHelper(Activity activity, Handler handler) {
		this(activity, handler, MODE_DEFAULT, ListType.PRODUCT_LIST);
	}

	public ListHelper(Activity activity, Handler handler, int mode, ListType type) {
		this.activity = activity;
		this.handler = handler;
		this.mode = mode;
		// The grid must already be in the activity's layout with a parent, since addBar reads its
		// parent and position.
		View bar = addBar(activity.findViewById(R.id.pull_refresh_gridview));
		defaultView = (TextView) bar.findViewById(R.id.txt_sort_default);
		priceView = (TextView) bar.findViewById(R.id.txt_sort_price);
		layoutView = (TextView) bar.findViewById(R.id.txt_list_layout);
		View filterView = bar.findViewById(R.id.txt_list_filter);
		defaultView.setOnClickListener(this);
		priceView.setOnClickListener(this);
		filterView.setOnClickListener(this);
		layoutView.setOnClickListener(this);
		if (type == ListType.SEARCH_LIST) {
			filterView.setVisibility(View.GONE);
			layoutView.setVisibility(View.GONE);
		}
		updateViews();
	}

	private View addBar(View list) {
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		// A horizontal or non-linear parent would not stack the bar over the grid, so the grid is
		// swapped for a vertical wrapper that takes its place and layout params.
		if (!(parent instanceof LinearLayout) || ((LinearLayout) parent).getOrientation() != LinearLayout.VERTICAL) {
			LinearLayout box = new LinearLayout(activity);
			box.setOrientation(LinearLayout.VERTICAL);
			parent.removeViewAt(index);
			parent.addView(box, index, list.getLayoutParams());
			// Zero height with weight 1 lets the grid fill whatever space the bar leaves.
			box.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			parent = box;
			index = 0;
		}
		View bar = LayoutInflater.from(activity).inflate(R.layout.include_list_helper, parent, false);
		// Inserted at the grid's old index, which pushes the grid one place down, below the bar.
		parent.addView(bar, index);
		return bar;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isTwoColumn() {
		return mode == MODE_DEFAULT;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The column switch is handled before the loading check, so it works even during a load.
		if (id == R.id.txt_list_layout) {
			mode = isTwoColumn() ? MODE_SINGLE : MODE_DEFAULT;
			updateViews();
			handler.sendEmptyMessage(R.id.handler_type_change);
		} else if (loading) {
			return;
		} else if (id == R.id.txt_sort_default) {
			changeSort(DEFAULT_SORT);
		} else if (id == R.id.txt_sort_price) {
			// The price button toggles: from "0" or "2" it goes to "1", and from "1" to "2"; e.g.
			// three clicks from default give "1", "2", "1".
			changeSort(SORT_PRICE_UP.equals(sort) ? SORT_PRICE_DOWN : SORT_PRICE_UP);
		} else if (id == R.id.txt_list_filter) {
			showFilter();
		}
	}

	private void changeSort(String newSort) {
		// Clicking the sort already selected, such as default while on "0", sends nothing.
		if (newSort.equals(sort)) {
			return;
		}
		sort = newSort;
		updateViews();
		handler.obtainMessage(R.id.handler_type_sort, sort).sendToTarget();
	}

	private void showFilter() {
		View form = LayoutInflater.from(activity).inflate(R.layout.dialog_list_filter, null);
		final EditText minPrice = (EditText) form.findViewById(R.id.edt_min_price);
		final EditText maxPrice = (EditText) form.findViewById(R.id.edt_max_price);
		new AlertDialog.Builder(activity).setTitle(R.string.list_filter).setView(form)
				.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The fields go into the JSON as typed; an empty field gives "" for that
						// price, and brandId is always empty.
						String param = "{\"brandId\":\"\",\"minPrice\":\"" + minPrice.getText().toString()
								+ "\",\"maxPrice\":\"" + maxPrice.getText().toString() + "\"}";
						handler.obtainMessage(R.id.handler_type_filter, param).sendToTarget();
					}
				}).setNegativeButton(R.string.Cancel, null).show();
	}

	private void updateViews() {
		defaultView.setSelected(DEFAULT_SORT.equals(sort));
		priceView.setSelected(!DEFAULT_SORT.equals(sort));
		priceView.setText(SORT_PRICE_UP.equals(sort) ? R.string.list_sort_price_up
				: SORT_PRICE_DOWN.equals(sort) ? R.string.list_sort_price_down : R.string.list_sort_price);
		// The label names the mode a click switches to: "single" while two columns are shown.
		layoutView.setText(isTwoColumn() ? R.string.list_layout_single : R.string.list_layout_grid);
	}
}
