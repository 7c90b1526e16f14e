package com.mirovio.f2b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mirovio.f2b.R;

/**
 * 聊天列表：when the user scrolls to the top (or pulls down there) while older messages can be
 * loaded, the header row shows its progress and OnRefreshListener.onRefresh() is called once;
 * onRefreshComplete() hides it. Off until setCanRefresh(true).
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private boolean canRefresh = false;
	private boolean refreshing = false;
	private int scrollState = SCROLL_STATE_IDLE;
	private final View headerContent;

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.include_chat_listview_head, this, false);
		headerContent = header.findViewById(R.id.head_contentLayout);
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerContent.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		refreshAtTop(getFirstVisiblePosition());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		refreshAtTop(firstVisibleItem);
	}

	/** Only the user's scrolling triggers it, not the layout of a freshly filled list. */
	private void refreshAtTop(int firstVisibleItem) {
		if (firstVisibleItem == 0 && scrollState != SCROLL_STATE_IDLE && canRefresh && !refreshing
				&& onRefreshListener != null) {
			refreshing = true;
			headerContent.setVisibility(View.VISIBLE);
			onRefreshListener.onRefresh();
		}
	}
}
