package com.mirovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * 分页的GridView：a fixed header area above a GridView, and a load-more footer below it. When the
 * end of the grid comes into view while more can be loaded and no load is running, the footer
 * shows and OnLoadListener.onLoad() is called once; onLoadComplete() ends that load. Loading more
 * is off until setCanLoadMore(true).
 */
public class PageGridView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener onLoadListener;
	private boolean canLoadMore = false;
	private boolean loading = false;
	private final LinearLayout headerLayout;
	private final GridView gridView;
	private final View footer;

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.sg_page_gridview, this, true);
		headerLayout = (LinearLayout) findViewById(ResourceIds.IdRes.llyt_page_gridview_top);
		gridView = (GridView) findViewById(ResourceIds.IdRes.gridview);
		footer = findViewById(ResourceIds.IdRes.listview_footer);
		gridView.setOnScrollListener(this);
	}

	public GridView getGridView() {
		return gridView;
	}

	public void addHeaderView(View view) {
		headerLayout.addView(view);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void onLoadComplete() {
		loading = false;
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (canLoadMore && !loading && onLoadListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			footer.setVisibility(View.VISIBLE);
			onLoadListener.onLoad();
		}
	}
}
