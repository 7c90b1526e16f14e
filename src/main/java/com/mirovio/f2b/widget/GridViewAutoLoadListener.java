package com.mirovio.f2b.widget;

import android.widget.AbsListView;

/**
 * Calls AutoLoadCallBack.execute() whenever the last item of the list is in view. It may call again
 * while a page is loading: the callback keeps its own in-flight guard.
 */
public class GridViewAutoLoadListener implements AbsListView.OnScrollListener {

	public interface AutoLoadCallBack {
		void execute();
	}

	private final AutoLoadCallBack callBack;

	public GridViewAutoLoadListener(AutoLoadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			callBack.execute();
		}
	}
}
