/*
 * A base list adapter that keeps its rows in its own list and calls notifyDataSetChanged after
 * each change that goes through its methods. Subclasses only implement getView and read items.
 */
package com.mirovio.f2b.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * Final and never replaced. Incoming lists are copied into it, never kept.
	 */
	protected final List<T> items = new ArrayList<T>();

	public void addItems(List<T> items) {

		// A null or empty list is ignored, and no refresh is sent.
		if (items != null && !items.isEmpty()) {

			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	public void addItem(T item) {
		this.items.add(item);
		this.notifyDataSetChanged();
	}

	public void setItem(T item, int position) {
		// A null item or an out-of-range position is ignored silently.
		if (item != null && position >= 0 && position < this.items.size()) {
			this.items.set(position, item);
			this.notifyDataSetChanged();
		}
	}

	public void removeItem(T item) {
		// Removes the first element equal to item.
		this.items.remove(item);
		this.notifyDataSetChanged();
	}

	public void removeItemAt(int position) {
		if (position >= 0 && position < this.items.size()) {
			this.items.remove(position);
			this.notifyDataSetChanged();
		}
	}

	public void insertItems(List<T> items) {
		if (this.items != null) {
			// A null list throws here, unlike addItems, which ignores null.
			this.items.addAll(0, items);
			this.notifyDataSetChanged();
		}
	}

	public void replaceItems(List<T> items) {
		this.items.clear();
		// Replacing with an empty or null list clears the rows but sends no refresh, because
		// addItems skips empty input.
		this.addItems(items);
	}

	public void clearItems() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	public List<T> getItems() {
		// Returns the live list, so changes made through it bypass notifyDataSetChanged.
		return this.items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public T getItem(int position) {
		// A position past the end yields null; a negative one still throws.
		return (position > (this.items.size() - 1)) ? null : this.items
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
