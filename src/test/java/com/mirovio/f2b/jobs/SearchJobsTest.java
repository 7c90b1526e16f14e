/*
 * Drives the search screens through IntentNavigator: suggestions while typing, goods results with
 * paging, price sort and a price filter, and the search history, which is kept separately for each
 * search type. started runs an action on a bare Activity and returns the intent it started, and
 * open builds the activity that intent names, so screens are reached the way the app reaches them.
 * rows and ids read what a list or grid currently shows, and the tests poll them with
 * StandIn.waitFor while replies arrive. j12 appends six products to the shared server data and
 * removes the last six in finally.
 */
package com.mirovio.f2b.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirovio.f2b.R;
import com.mirovio.f2b.StandIn;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.ui.activity.FilterProductActivity;
import com.mirovio.f2b.ui.activity.SearchActivity;
import com.mirovio.f2b.ui.activity.SearchGoodsResultActivity;
import com.mirovio.widget.PageGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stub.server.StubServer;

/** J11-J13: suggestions, goods search with its result grid, search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	@Before
	public void setUp() throws Exception {
		// Sets up the shared server before each test; j12 reads and changes its products data
		// through StubServer.shared().
		StandIn.server();
	}

	/** The intent the app starts when the action runs on a screen. */
	static Intent started(Consumer<Activity> action) {
		// A plain Activity is enough as host: its shadow records whatever the action starts, and
		// the next line takes that intent.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		action.accept(host);
		return shadowOf(host).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		// Loads the class named in the intent's component. The cast to Class<T> is unchecked, so
		// the caller's T must match that class or a ClassCastException comes later, at get().
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	/** The texts of a list's rows as shown (footer left out). */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// A null adapter gives an empty list. Footer rows are left out, and each remaining row's
		// view is built to read its text.
		for (int i = 0; a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.tv_item_msg)).getText().toString());
		}
		return out;
	}

	/** The ids of the products a grid shows. */
	static List<String> ids(GridView grid) {
		List<String> out = new ArrayList<String>();
		// Reads every item as a ProductItem, so it only works on grids whose adapter holds product
		// items.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			out.add(((ProductItem) grid.getAdapter().getItem(i)).getId());
		}
		return out;
	}

	/** Fills in the price filter the list screen opened and hands its result back. */
	static void filterPrices(Activity list, String min, String max) throws Exception {
		ShadowActivity.IntentForResult toFilter = shadowOf(list).getNextStartedActivityForResult();
		// 10016 is the request code the list screen uses when it opens the filter; a change to it
		// fails here.
		assertEquals(10016, toFilter.requestCode);
		FilterProductActivity filter = SearchJobsTest.<FilterProductActivity>open(toFilter.intent).get();
		((EditText) filter.findViewById(R.id.ext_minPrice)).setText(min);
		((EditText) filter.findViewById(R.id.ext_maxPrice)).setText(max);
		// The right title button applies the filter and finishes the screen with a result. The
		// next line passes that result code and intent back to the list's onActivityResult.
		filter.getButtonRight().performClick();
		assertTrue(filter.isFinishing());
		shadowOf(list).receiveResult(toFilter.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	private static ActivityController<SearchActivity> openSearch(int type) throws Exception {
		// Opens the search screen for the given type with an empty keyword.
		return open(started(host -> IntentNavigator.go2Search(host, type, "")));
	}

	/** Types a keyword and presses the search button; the screen closes as it does. */
	private static Intent search(ActivityController<SearchActivity> screen, String key) {
		((EditText) screen.get().findViewById(R.id.edt_search_content)).setText(key);
		// With text in the box, this button searches instead of cancelling; the screen closes and
		// starts its result screen.
		screen.get().findViewById(R.id.btn_search_cancel).performClick();
		assertTrue(screen.get().isFinishing());
		Intent next = shadowOf(screen.get()).getNextStartedActivity();
		// Runs the rest of the lifecycle, so the next call finds no screen still open from this
		// one.
		screen.pause().stop().destroy();
		return next;
	}

	@Test
	public void j11SuggestionsWhileTyping() throws Exception {
		SearchActivity search = SearchJobsTest.<SearchActivity>open(started(host -> IntentNavigator.go2Search(host))).get();
		EditText input = (EditText) search.findViewById(R.id.edt_search_content);
		ListView list = (ListView) search.findViewById(R.id.lv_search_result);
		input.setText("奶");
		// Suggestions arrive asynchronously, so this polls until the reply has filled the list.
		StandIn.waitFor("suggestions", () -> rows(list).contains("奶瓶"));
		// four at most ("暖心宝恒温暖奶器" also matches)
		assertEquals(List.of("奶粉", "奶瓶", "贝贝乐婴儿奶粉 900g", "贝贝乐宽口奶瓶 240ml"), rows(list));
		input.setText("奶粉");
		// The longer keyword returns a narrower reply, two rows.
		StandIn.waitFor("narrower suggestions", () -> rows(list).size() == 2);
		// deleting a character shows the earlier reply from the cache, with no request
		input.setText("奶");
		// Checked at once with no wait: the earlier "奶" reply comes from the cache.
		assertEquals(4, rows(list).size());
		// The button shows its search label while the box holds text.
		assertEquals("搜索", ((TextView) search.findViewById(R.id.btn_search_cancel)).getText().toString());
	}

	@Test
	public void j12SearchGoods() throws Exception {
		JsonArray products = StubServer.shared().data().getAsJsonArray("products");
		// Six copies of product index 2 with ids px1 to px6 and prices 1.00 to 6.00. Their empty
		// categoryId keeps them out of category filters, and the twelve matches make two pages,
		// ten and then two.
		for (int i = 1; i <= 6; i++) { // 12 goods match "婴儿": two pages
			JsonObject p = products.get(2).getAsJsonObject().deepCopy();
			p.addProperty("id", "px" + i);
			p.addProperty("name", "婴儿试用装 " + i);
			p.addProperty("price", i + ".00");
			p.addProperty("categoryId", "");
			products.add(p);
		}
		try {
			Intent next = search(openSearch(1), "婴儿");
			assertEquals("婴儿", next.getStringExtra("key"));
			SearchGoodsResultActivity result = SearchJobsTest.<SearchGoodsResultActivity>open(next).get();
			PageGridView page = (PageGridView) result.findViewById(R.id.pull_refresh_gridview);
			GridView grid = page.getGridView();
			StandIn.waitFor("results", () -> ids(grid).size() == 10);
			assertEquals("p01", ids(grid).get(0));
			// First visible 6 plus visible count 4 reaches the total of 10, meaning the grid is at
			// its end, which should request page 2.
			page.onScroll(grid, 6, 4, 10);
			StandIn.waitFor("page 2", () -> ids(grid).size() == 12);
			assertEquals("px6", ids(grid).get(11));

			result.findViewById(R.id.txt_sort_price).performClick(); // price low to high
			// Sorting reloads the first page from the start, and px1 at 1.00 is the cheapest
			// match.
			StandIn.waitFor("sorted", () -> ids(grid).size() == 10 && ids(grid).get(0).equals("px1"));

			result.findViewById(R.id.bg_filter).performClick();
			filterPrices(result, "100", "300");
			// Only p06 and p01 are priced from 100 to 300, and they stay in the current
			// price-ascending order.
			StandIn.waitFor("filtered", () -> ids(grid).equals(List.of("p06", "p01")));

			result.findViewById(R.id.edt_goods_search_content).performClick(); // edit the search
			Intent edit = shadowOf(result).getNextStartedActivity();
			assertEquals(SearchActivity.class.getName(), edit.getComponent().getClassName());
			assertEquals("婴儿", edit.getStringExtra("key"));
			// Editing the search closes the result screen and reopens search with the keyword
			// filled in.
			assertTrue(result.isFinishing());
		} finally {
			for (int i = 1; i <= 6; i++) {
				// The copies were appended last, so removing from the end six times restores the
				// original array.
				products.remove(products.size() - 1);
			}
		}
	}

	@Test
	public void j13SearchHistoryPerType() throws Exception {
		search(openSearch(1), "奶粉");
		// A shop search (type 2) starts no screen, but its keyword is still stored in the type-2
		// history, as the last line checks.
		assertEquals(null, search(openSearch(2), "优选")); // a shop search opens nothing
		search(openSearch(1), "面霜");

		ActivityController<SearchActivity> goods = openSearch(1);
		ListView list = (ListView) goods.get().findViewById(R.id.lv_search_result);
		// History is newest first.
		assertEquals(List.of("面霜", "奶粉"), rows(list));
		// Searching again from a history row moves that keyword to the front, as the reopened list
		// shows.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("奶粉", shadowOf(goods.get()).getNextStartedActivity().getStringExtra("key"));
		goods.pause().stop().destroy();

		ActivityController<SearchActivity> again = openSearch(1);
		list = (ListView) again.get().findViewById(R.id.lv_search_result);
		assertEquals(List.of("奶粉", "面霜"), rows(list));
		EditText input = (EditText) again.get().findViewById(R.id.edt_search_content);
		input.setText("口红");
		// Clearing the input empties only the text box; the history stays, and the button switches
		// back to its cancel label.
		again.get().findViewById(R.id.btn_content_clear).performClick();
		assertEquals("", input.getText().toString());
		assertEquals("取消", ((TextView) again.get().findViewById(R.id.btn_search_cancel)).getText().toString());
		assertEquals(List.of("奶粉", "面霜"), rows(list));

		// Clears the history for this type and shows the empty-history message.
		again.get().findViewById(R.id.btn_clear_search_result).performClick();
		TextView empty = (TextView) again.get().findViewById(R.id.txt_msg_no_result);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无商品搜索记录", empty.getText().toString());
		again.pause().stop().destroy();

		// Clearing the goods history left the shop history alone: each type keeps its own history.
		assertEquals(List.of(), rows((ListView) openSearch(1).get().findViewById(R.id.lv_search_result)));
		assertEquals(List.of("优选"), rows((ListView) openSearch(2).get().findViewById(R.id.lv_search_result)));
	}
}
