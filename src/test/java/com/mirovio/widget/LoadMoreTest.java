package com.mirovio.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Load more fires once at the end of the list: not before the end, not while loading, not when there is no more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreTest {
	private int loads;

	@Test
	public void listLoadsOnceAtTheEnd() {
		CustomListView list = new CustomListView(RuntimeEnvironment.getApplication(), null);
		list.setOnLoadListener(() -> loads++);
		list.onScroll(list, 5, 5, 10);
		assertEquals("nothing more to load", 0, loads);
		list.setCanLoadMore(true);
		list.onScroll(list, 0, 5, 10);
		assertEquals("not at the end", 0, loads);
		list.onScroll(list, 5, 5, 10);
		list.onScroll(list, 5, 5, 10);
		assertEquals("once while loading", 1, loads);
		list.onLoadComplete();
		list.onScroll(list, 5, 5, 10);
		assertEquals(2, loads);
	}

	@Test
	public void gridLoadsOnceAtTheEnd() {
		PageGridView grid = new PageGridView(RuntimeEnvironment.getApplication(), null);
		grid.setOnLoadListener(() -> loads++);
		grid.onScroll(grid.getGridView(), 6, 4, 10);
		assertEquals("nothing more to load", 0, loads);
		grid.setCanLoadMore(true);
		grid.onScroll(grid.getGridView(), 6, 4, 10);
		grid.onScroll(grid.getGridView(), 6, 4, 10);
		assertEquals("once while loading", 1, loads);
		grid.onLoadComplete();
		grid.setCanLoadMore(false);
		grid.onScroll(grid.getGridView(), 6, 4, 10);
		assertEquals(1, loads);
	}
}
