package com.mirovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 加载更多的ListView: when the end of the list comes into view while more can be loaded and no load
 * is running, the footer shows its progress and OnLoadListener.onLoad() is called once;
 * onLoadComplete() ends that load. Loading more is off until setCanLoadMore(true).
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener onLoadListener;
	private boolean canLoadMore = false;
	private boolean loading = false;
	private final View footerProgress;
	private final View footerText;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.include_listview_footer, this, false);
		footerProgress = footer.findViewById(ResourceIds.IdRes.pull_to_refresh_progress);
		footerText = footer.findViewById(ResourceIds.IdRes.load_more);
		addFooterView(footer, null, false);
		showFooter(false);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void onLoadComplete() {
		loading = false;
		showFooter(false);
	}

	/** The footer's views are hidden rather than the footer itself, so it takes no height. */
	private void showFooter(boolean show) {
		footerProgress.setVisibility(show ? View.VISIBLE : View.GONE);
		footerText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (canLoadMore && !loading && onLoadListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			showFooter(true);
			onLoadListener.onLoad();
		}
	}
}
