/*
 * Covers product screens: category lists with paging, sorting, a price filter and column layout;
 * theme goods with paging that ignores a second load; product details, image zoom and buy-button
 * states; favourites on details and in the favourites list; and the links a product's details
 * open. Screens are opened by running the app's own launchers, ItemLauncher and IntentNavigator,
 * through SearchJobsTest.started and building the resulting intent with SearchJobsTest.open.
 * Favourite setup and checks go straight to the server's queryform endpoint as user u1002 through
 * mall(), so the server's own list is compared with what the screens did. j15 tags products with a
 * theme in the shared server data and removes the tags in a finally block.
 */
package com.mirovio.f2b.jobs;

import static com.mirovio.f2b.jobs.SearchJobsTest.filterPrices;
import static com.mirovio.f2b.jobs.SearchJobsTest.ids;
import static com.mirovio.f2b.jobs.SearchJobsTest.open;
import static com.mirovio.f2b.jobs.SearchJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirovio.f2b.R;
import com.mirovio.f2b.StandIn;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.e.ItemLauncher;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.ui.activity.FavoriteActivity;
import com.mirovio.f2b.ui.activity.ImagesActivity;
import com.mirovio.f2b.ui.activity.ProductInfoActivity;
import com.mirovio.f2b.ui.activity.ProductListActivity;
import com.mirovio.f2b.ui.activity.ThemeGoodsActivity;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.widget.PageGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import uk.co.senab.photoview.PhotoView;

/** J14-J19: product lists, theme goods, product details, favourites, product actions. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
	/**
	 * Server base with the http scheme, for comparing URLs in started intents.
	 */
	private String base;

	@Before
	public void setUp() throws Exception {
		base = "http://" + StandIn.server().base();
	}

	/**
	 * Builds the minimal Item the launchers take; in these tests clientOp 2 opens a list and 3
	 * opens details.
	 */
	private static Item item(String id, String name, int clientOp, String type) {
		Item item = new Item();
		item.setId(id);
		item.setName(name);
		item.setClientOp(clientOp);
		item.setType(type);
		return item;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ProductInfoActivity details(Intent intent) throws Exception {
		ProductInfoActivity info = SearchJobsTest.<ProductInfoActivity>open(intent).get();
		// The product reply has been applied once the name view has text; checks on price and
		// buttons come after.
		StandIn.waitFor("product", () -> text(info, R.id.txt_product_name).length() > 0);
		return info;
	}

	private static ProductInfoActivity details(String id) throws Exception {
		// Opens details as a user would, through openItem with clientOp 3 for the given id.
		return details(started(host -> ItemLauncher.openItem(host, item(id, "", 3, ""))));
	}

	/** Sets up bob's favourites on the stand-in server (setup only) and logs bob in as the login screen does. */
	private static void bobWithFavourites(String... ids) throws Exception {
		// Clears u1002's favourites first so each test starts from exactly the ids given, then
		// adds them in order.
		mall("delAllFavorite", "");
		for (String id : ids) {
			mall("addFavorite", id);
		}
		// Saves u1002 as logged in so the screens send their favourite requests as that user.
		UserSession.saveLoginInfo(RuntimeEnvironment.getApplication(), item("u1002", "王小博", 0, ""), true);
	}

	/** Bob's request straight to the stand-in server. */
	private static JsonObject mall(String method, String id) throws Exception {
		// The request JSON holds method, user u1002, product id, type "1" and page size 20, and is
		// sent as the para form field.
		String para = "{\"method\":\"" + method + "\",\"idKey\":\"u1002\",\"id\":\"" + id + "\",\"type\":\"1\",\"size\":20}";
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + StubServer.shared().base() + "/mirovio/rest/queryform/").openConnection();
		// setDoOutput(true) makes HttpURLConnection send the body as a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The form value is URL-encoded in UTF-8 so the quotes and braces in para survive.
			out.write(("para=" + URLEncoder.encode(para, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream completes the request; the reply is parsed as one JSON object.
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static List<String> favourites() throws Exception {
		List<String> out = new ArrayList<String>();
		// Ids are read from page.datas.items of the favourites reply, in the server's order.
		for (JsonElement e : mall("getFavoriten", "").getAsJsonObject("page").getAsJsonObject("datas").getAsJsonArray("items")) {
			out.add(e.getAsJsonObject().get("id").getAsString());
		}
		return out;
	}

	/** Runs the main looper a while, for replies that should not come. */
	private static void settle() throws InterruptedException {
		// One second from now; used after a load so an extra reply has time to arrive.
		long end = System.currentTimeMillis() + 1000;
		StandIn.waitFor("a second", () -> System.currentTimeMillis() > end);
	}

	@Test
	public void j14ProductListOfACategory() throws Exception {
		// clientOp 2 with an empty type opens the product list for category c01.
		Intent next = started(host -> ItemLauncher.openItem(host, item("c01", "母婴用品", 2, "")));
		ProductListActivity list = SearchJobsTest.<ProductListActivity>open(next).get();
		assertEquals("母婴用品", text(list, R.id.txt_title));
		GridView grid = (GridView) list.findViewById(R.id.pull_refresh_gridview);
		View footer = list.findViewById(R.id.llyt_gridview_footer);
		// Ten ids, one full page, before paging is tried.
		StandIn.waitFor("first page", () -> ids(grid).size() == 10);
		AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
		// First visible 6 plus 4 visible reaches the 10th and last item, which asks for the next
		// page; one more item arrives.
		scroll.onScroll(grid, 6, 4, 10);
		StandIn.waitFor("second page", () -> ids(grid).size() == 11);
		// 7 plus 4 reaches item 11, the end again, but after the short second page there is no
		// more, so the footer stays hidden.
		scroll.onScroll(grid, 7, 4, 11);
		assertEquals("no page after the last", View.GONE, footer.getVisibility());

		list.findViewById(R.id.txt_sort_price).performClick(); // price low to high
		// Sorting reloads from the first page: ten items with p03 first.
		StandIn.waitFor("sorted", () -> ids(grid).size() == 10 && ids(grid).get(0).equals("p03"));

		list.getImageViewRight().performClick();
		// The right title image opens the filter; prices 100 to 200 leave three products in the
		// order given.
		filterPrices(list, "100", "200");
		StandIn.waitFor("filtered", () -> ids(grid).equals(List.of("p06", "p09", "p01")));

		list.findViewById(R.id.txt_list_layout).performClick(); // one column
		// Idling applies the layout change before the column count is read; the same three items
		// must stay.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getNumColumns());
		assertEquals(List.of("p06", "p09", "p01"), ids(grid));
	}

	@Test
	public void j15ThemeGoods() throws Exception {
		List<JsonObject> added = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.shared().data().getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			// Tags at most 8 untagged products with t01; the list gives the finally block exactly
			// these to untag, so products tagged before stay tagged.
			if (!p.has("themeId") && added.size() < 8) { // 11 goods in t01: two pages
				p.addProperty("themeId", "t01");
				added.add(p);
			}
		}
		try {
			// clientOp 2 with type "32" opens theme goods rather than a product list.
			Intent next = started(host -> ItemLauncher.openItem(host, item("t01", "夏日特惠", 2, "32")));
			ThemeGoodsActivity theme = SearchJobsTest.<ThemeGoodsActivity>open(next).get();
			PageGridView page = (PageGridView) theme.findViewById(R.id.pull_refresh_gridview);
			GridView grid = page.getGridView();
			StandIn.waitFor("first page", () -> ids(grid).size() == 10);
			assertEquals("夏日特惠", text(theme, R.id.txt_title));
			View header = theme.findViewById(R.id.imgv_theme);
			assertTrue(header.isShown());
			((View) header.getParent()).performClick(); // the theme's video
			assertEquals(base + "/media/p01.mp4", shadowOf(theme).getNextStartedActivity().getStringExtra("url"));

			// PageGridView's own onScroll at the end of the first 10 items starts loading the
			// second page.
			page.onScroll(grid, 6, 4, 10);
			// a second load call while the page is on its way sends nothing
			ReflectionHelpers.<PageGridView.OnLoadListener>getField(theme, "loadMoreListener").onLoad();
			StandIn.waitFor("second page", () -> ids(grid).size() == 11);
			// settle() gives a duplicate request time to answer; the count must stay 11.
			settle();
			assertEquals(11, ids(grid).size());
		} finally {
			for (JsonObject p : added) {
				// Removes only the tags added above.
				p.remove("themeId");
			}
		}
	}

	@Test
	public void j16ProductDetails() throws Exception {
		ProductInfoActivity info = details("p01");
		assertEquals("贝贝乐婴儿奶粉 900g", text(info, R.id.txt_product_name));
		assertEquals("¥198.00", text(info, R.id.txt_product_price));
		assertEquals("¥238.00", text(info, R.id.txt_product_mprice));
		assertEquals("25 件", text(info, R.id.product_store));
		assertEquals("新西兰", text(info, R.id.product_area));
		assertTrue(info.findViewById(R.id.btn_product_buy).isClickable());
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_product_addshopcar).getVisibility());

		AdapterView<?> gallery = (AdapterView<?>) info.findViewById(R.id.gry_product_image);
		// Two product images; clicking position 1 passes both URLs to ImagesActivity.
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(gallery, 1, 1);
		Intent images = shadowOf(info).getNextStartedActivity();
		assertEquals(2, images.getStringArrayExtra("imageUrls").length);
		ImagesActivity zoom = SearchJobsTest.<ImagesActivity>open(images).get();
		ViewPager pager = (ViewPager) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		// The pager opens at the clicked picture, index 1.
		assertEquals(1, pager.getCurrentItem());
		assertTrue("the pictures zoom", ((PhotoView) pager.getChildAt(0)).canZoom());
	}

	@Test
	public void buyStateFollowsShelfThemeAndScanTag() throws Exception {
		// Each product here carries one buy state in the server data; the button's label and
		// clickability follow it.
		Button buy = (Button) details("p14").findViewById(R.id.btn_product_buy); // off the shelf
		assertEquals("已下架", buy.getText().toString());
		assertFalse(buy.isClickable());
		assertEquals("活动未开始", ((Button) details("p13").findViewById(R.id.btn_product_buy)).getText().toString());
		assertEquals("活动已结束", ((Button) details("p12").findViewById(R.id.btn_product_buy)).getText().toString());
		ProductInfoActivity secKill = details("p04");
		// p04 hides add-to-cart but keeps buy clickable.
		assertEquals(View.GONE, secKill.findViewById(R.id.btn_product_addshopcar).getVisibility());
		assertTrue(secKill.findViewById(R.id.btn_product_buy).isClickable());
		// from a scan page with the theme's start tag (2: ended) when the product has no theme
		ProductInfoActivity scanned = details(started(host -> IntentNavigator.openProductInfoWithTag(host, item("p05", "", 3, ""), 2)));
		// The tag passed from the scan page decides the label because p05 has no theme of its own.
		assertEquals("活动已结束", text(scanned, R.id.btn_product_buy));
		// a deep link carries id and name in its last segment
		ProductInfoActivity linked = details(new Intent(Intent.ACTION_VIEW, Uri.parse("f2b://product/id=p09&name=%E6%9A%96%E5%A5%B6%E5%99%A8"))
				.setClass(RuntimeEnvironment.getApplication(), ProductInfoActivity.class));
		// The id is read from the last path segment, id=p09&name=…, and the details then load for
		// p09.
		assertEquals("暖心宝恒温暖奶器", text(linked, R.id.txt_product_name));
		assertEquals("有货件", text(linked, R.id.product_store));
	}

	@Test
	public void j17FavouriteOnDetails() throws Exception {
		// No favourites to start, so the first click adds and the second removes.
		bobWithFavourites();
		ProductInfoActivity info = details("p02");
		View fav = info.findViewById(R.id.llyt_fav);
		fav.performClick();
		StandIn.waitFor("added", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Checked on the server's list, not just through the toast.
		assertEquals(List.of("p02"), favourites());
		fav.performClick();
		StandIn.waitFor("removed", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(), favourites());
	}

	@Test
	public void favouriteNeedsLogin() throws Exception {
		// This test saves no login, so the request fails with the failure toast.
		details("p02").findViewById(R.id.llyt_fav).performClick();
		StandIn.waitFor("refused", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void favouriteOnAProductWithoutFlag() throws Exception {
		bobWithFavourites();
		JsonObject page = mall("getProduct", "p02").getAsJsonObject("page");
		// Drops isFav from the reply before building the ProductPage, so the screen starts with no
		// flag; a click must still add.
		page.getAsJsonObject("datas").getAsJsonArray("items").get(0).getAsJsonObject().remove("isFav");
		ProductPage product = new Gson().fromJson(page, ProductPage.class);
		// openProductInfoPage passes the prebuilt page rather than an id.
		details(started(host -> IntentNavigator.openProductInfoPage(host, product))).findViewById(R.id.llyt_fav).performClick();
		StandIn.waitFor("added", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("p02"), favourites());
	}

	@Test
	public void j18FavouritesList() throws Exception {
		// p01 is added first and p11 last; the list is expected newest first.
		bobWithFavourites("p01", "p02", "p03", "p04", "p05", "p06", "p07", "p08", "p09", "p10", "p11"); // newest first
		FavoriteActivity favs = SearchJobsTest.<FavoriteActivity>open(started(host -> IntentNavigator.openFavorite(host))).get();
		GridView grid = (GridView) favs.findViewById(R.id.pull_refresh_gridview);
		View footer = favs.findViewById(R.id.llyt_gridview_footer);
		StandIn.waitFor("first page", () -> ids(grid).size() == 10);
		// p11 heads the first page and p01 ends the second, at index 10.
		assertEquals("p11", ids(grid).get(0));
		AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
		scroll.onScroll(grid, 6, 4, 10);
		StandIn.waitFor("second page", () -> ids(grid).size() == 11);
		assertEquals("p01", ids(grid).get(10));
		scroll.onScroll(grid, 7, 4, 11);
		assertEquals("no page after the last", View.GONE, footer.getVisibility());

		// The right title image opens the delete-all popup; confirming should clear the server
		// list, hide the grid and show the empty view.
		favs.getImageViewRight().performClick(); // delete all
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.txt_clean_confirm).performClick();
		StandIn.waitFor("cleared", () -> favs.findViewById(R.id.txt_null).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(List.of(), favourites());
	}

	/** The screen (or action) an intent opens, and its URL (or shop). */
	private static String target(Intent next) {
		// With no component, as with a DIAL intent, gives action and data. Otherwise gives the
		// simple class name, with everything up to the last dot removed, then the url extra or,
		// failing that, entId.
		return next.getComponent() == null ? next.getAction() + " " + next.getData()
				: next.getComponent().getClassName().replaceAll(".*\\.", "") + " "
						+ (next.hasExtra("url") ? next.getStringExtra("url") : next.getStringExtra("entId"));
	}

	@Test
	public void j19ProductActions() throws Exception {
		ProductInfoActivity info = details("p01");
		ShadowActivity screen = shadowOf(info);
		// The cart icon opens the web cart with load.type true.
		info.findViewById(R.id.imgv_shopCar).performClick();
		Intent cart = screen.getNextStartedActivity();
		assertEquals("BrowserActivity " + base + "/mirovio/rest/shopcart/list", target(cart));
		assertTrue(cart.getBooleanExtra("load.type", false));
		info.findViewById(R.id.btn_product_addshopcar).performClick();
		// Add to cart starts SkuBrowserActivity for a result, so it is read from the for-result
		// queue.
		ShadowActivity.IntentForResult sku = screen.getNextStartedActivityForResult();
		assertEquals("SkuBrowserActivity " + base + "/mirovio/rest/shopcart/add?id=p01", target(sku.intent));
		info.findViewById(R.id.btn_product_buy).performClick();
		assertEquals("BrowserActivity " + base + "/mirovio/rest/order/buy?id=p01", target(screen.getNextStartedActivity()));

		ViewGroup rows = (ViewGroup) info.findViewById(R.id.llyt_url);
		List<String> opened = new ArrayList<String>();
		// Only Button children of llyt_url are links; each click starts one intent, recorded as
		// label plus target.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i) instanceof Button) {
				rows.getChildAt(i).performClick();
				opened.add(((Button) rows.getChildAt(i)).getText() + " " + target(screen.getNextStartedActivity()));
			}
		}
		// The five rows in order: the detail page in a zoom browser, the authenticity page, the
		// video, a dial intent and chat for shop s01.
		assertEquals(List.of(
				"图文详情 ZoomBrowserActivity " + base + "/mirovio/rest/product/detail?id=p01",
				"真品鉴别 BrowserActivity " + base + "/mirovio/rest/product/real?id=p01",
				"商品视频 VideoActivity " + base + "/media/p01.mp4",
				"联系电话 android.intent.action.DIAL tel:400-800-1234",
				"在线咨询 ChatLoginActivity s01"), opened);
	}
}
