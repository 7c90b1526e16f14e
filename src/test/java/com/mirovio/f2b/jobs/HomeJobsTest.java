/*
 * Drives the home screen, MainActivity, through Robolectric against the server from
 * StandIn.server(). The tests cover brand and banner loading, pull to refresh, opening items from
 * the banner, brands and product grid, the bottom menu and floating buttons, the cart badge and
 * unread dot, double back to quit, and the dimming clear-history popup. setUp logs in user u1001
 * before each test, and home() builds the screen and waits for its brand grid to fill, so the home
 * tests call it first. next() drains the main looper before reading the next started intent,
 * because clicks may post their work. One test edits the server's brand data and puts it back in a
 * finally block.
 */
package com.mirovio.f2b.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mirovio.f2b.R;
import com.mirovio.f2b.StandIn;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.dao.impl.ChatMessageImpl;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.ui.activity.MainActivity;
import com.mirovio.f2b.ui.activity.MineActivity;
import com.mirovio.f2b.ui.activity.ProductInfoActivity;
import com.mirovio.f2b.ui.activity.ProductListActivity;
import com.mirovio.f2b.ui.activity.SettingActivity;
import com.mirovio.f2b.ui.activity.ThemeGoodsActivity;
import com.mirovio.f2b.ui.activity.html.BrowserActivity;
import com.mirovio.f2b.ui.activity.scanner.ScannerActivity;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.f2b.views.ClearHistoryPopup;
import com.mirovio.widget.BadgeView;
import com.mirovio.widget.pull.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** J7-J10: home, opening items, the bottom menu and floating buttons, closing the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Kept so a test can edit the JSON behind the server's replies through data(); such edits are
	 * undone in finally blocks so later tests see the original lists.
	 */
	private StubServer server;
	/**
	 * Set by home(); tests read views from it only after the brands have loaded.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = StandIn.server();
		Item user = new Item();
		user.setId("u1001");
		// Saves u1001 as logged in before any screen is built, so screens that need a session
		// start with one.
		UserSession.saveLoginInfo(RuntimeEnvironment.getApplication(), user, true);
	}

	private MainActivity home() throws Exception {
		// setup() takes the activity through create, start, resume and visible, which is what
		// starts the home requests.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView brands = main.findViewById(R.id.gv_brand);
		// A non-empty brand grid is the sign that the home reply has been applied; the later
		// checks on banner, guide dots and toast depend on it.
		StandIn.waitFor("home", () -> brands.getAdapter().getCount() > 0);
		return main;
	}

	private static Intent next(Activity activity) {
		// Idling first runs clicks or starts posted to the main thread. getNextStartedActivity
		// pops the intent, so each call sees a new one, or null when nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void pull(View view) {
		// Each row is {action, y}: a press at y 0, a move to y 3000 and a release there, one long
		// downward drag for the pull-to-refresh view.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 3000 }, { MotionEvent.ACTION_UP, 3000 } }) {
			// obtain takes down time, event time, action, x, y and meta state; only action and y
			// vary here.
			view.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 0, e[1], 0));
		}
	}

	@Test
	public void homeShowsAutoScrollingBannerAndBrandsAndRefreshesOnPull() throws Exception {
		home();
		AdapterView<?> banner = main.findViewById(R.id.gallery);
		GridView brands = main.findViewById(R.id.gv_brand);
		// Three brands, three banner pages and one guide dot per banner page.
		assertEquals(3, brands.getAdapter().getCount());
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.llyt_guide)).getChildCount());
		// The first load also shows the refresh-success toast.
		assertEquals(main.getString(R.string.refresh_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, banner.getSelectedItemPosition());
		// The banner starts at page 0 and must turn to page 1 with no user action.
		StandIn.waitFor("the banner turning", () -> banner.getSelectedItemPosition() == 1);

		JsonArray data = server.data().getAsJsonArray("brands");
		// Removes the third of three brands, the last one, so the refresh should bring 2; add()
		// appends, which puts it back in its old place.
		JsonElement removed = data.remove(2);
		try {
			pull(main.findViewById(R.id.pull_refresh_scrollview));
			StandIn.waitFor("the refreshed brands", () -> brands.getAdapter().getCount() == 2);
		} finally {
			// Restores the shared list even when the wait fails.
			data.add(removed);
		}
	}

	@Test
	public void itemsOpenTheirScreenByClientOpFromBannerBrandsAndProductGrid() throws Exception {
		home();
		AdapterView<?> banner = main.findViewById(R.id.gallery);
		Class<?>[] screens = { ThemeGoodsActivity.class, ProductInfoActivity.class, BrowserActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Clicks banner positions 0, 1 and 2; the item at each position is expected to open
			// the screen at the same index in screens.
			banner.performItemClick(null, i, i);
			Intent intent = next(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The first two pass the item under item.key, ids t01 and p04; the third passes a url
			// built from the server's base instead.
			if (i < 2) {
				assertEquals(i == 0 ? "t01" : "p04", ((Item) intent.getSerializableExtra("item.key")).getId());
			} else {
				assertEquals("http://" + server.base() + "/web/promo", intent.getStringExtra("url"));
			}
		}
		GridView brands = main.findViewById(R.id.gv_brand);
		// Building the first brand's cell through the adapter and clicking it runs the cell's own
		// click handler, which should open the list for brand b01.
		brands.getAdapter().getView(0, null, brands).performClick();
		Intent list = next(main);
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("b01", ((Item) list.getSerializableExtra("item.key")).getId());

		// Builds a ProductListActivity from the started intent, so the list loads the brand from
		// that same extra.
		ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, list).setup().get();
		GridView grid = products.findViewById(R.id.pull_refresh_gridview);
		StandIn.waitFor("the brand's products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// Kept to compare with the id the details screen receives.
		Item first = (Item) grid.getAdapter().getItem(0);
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent info = next(products);
		assertEquals(ProductInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(first.getId(), ((Item) info.getSerializableExtra("item.key")).getId());
	}

	@Test
	public void bottomMenuFloatingButtonsCartBadgeAndUnreadDot() throws Exception {
		// Saved before home() so the cart badge reads 7 once the screen is built.
		UserSession.saveShopcarNum(RuntimeEnvironment.getApplication(), 7);
		home();
		main.findViewById(R.id.llyt_mall).performClick();
		// Mall is the current screen, so nothing is started and next() returns null.
		assertNull("home does not reopen itself", next(main));
		main.findViewById(R.id.llyt_scanner).performClick();
		assertEquals(ScannerActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.rlyt_myZone).performClick();
		assertEquals(MineActivity.class.getName(), next(main).getComponent().getClassName());
		View cart = main.findViewById(R.id.imgv_suspendShopcar);
		cart.performClick();
		Intent browser = next(main);
		assertTrue(browser.getStringExtra("url").endsWith("/mirovio/rest/shopcart/list"));
		assertTrue(browser.getBooleanExtra("load.type", false));
		// The badge is the next sibling of the cart view in its parent, at index 1.
		TextView badge = (TextView) ((ViewGroup) cart.getParent()).getChildAt(1);
		assertTrue(badge instanceof BadgeView);
		assertEquals("7", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		View dot = main.findViewById(R.id.imgv_bootom_unReadMsg);
		assertEquals(View.GONE, dot.getVisibility());
		UserSession.saveChatCredentials(main, "alice", "alicechat", "张小艾");
		ChatMessage message = new ChatMessage();
		message.setLoginId("alice");
		message.setRelatedId("kefu1");
		message.setMsgContent("您好");
		// Stored with isRead "0" for the chat login id saved above, so the home screen has an
		// unread message to find when told to look.
		message.setIsRead("0");
		ChatMessageImpl.getInstance(main).saveMessage(message);
		// setPackage keeps the broadcast inside the app's package; idling delivers it to the home
		// screen's receiver before the dot is checked.
		main.sendBroadcast(new Intent("mirovio.newmessage").setPackage(main.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dot.getVisibility());

		// An empty Item is enough, since only the floating home button is exercised.
		Intent brand = new Intent(main, ProductListActivity.class).putExtra("item.key", new Item());
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, brand).setup().get();
		list.findViewById(R.id.imgv_suspendHome).performClick();
		Intent back = next(list);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings the existing home forward and clears the screens above
		// it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void backTwiceOnHomeSendsFinishWhichClosesEveryScreen() throws Exception {
		home();
		// A second screen is open so the test can see the quit reach screens other than home.
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back returns true to consume the key and only shows the quit hint.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.msg_quit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second back finishes home and, as the test name says through the finish broadcast,
		// MineActivity too.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(mine.isFinishing());
	}

	@Test
	public void clearPopupUndimsTheScreenWhenTappedOutside() throws Exception {
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View anchor = screen.findViewById(R.id.btn_update);
		ClearHistoryPopup history = new ClearHistoryPopup(screen, "deleteHistory", screen.baseHandler);
		// Showing dims the activity window to alpha 0.3; dismissing must set it back to 1, or the
		// screen stays grey.
		history.show(anchor);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(0.3f, screen.getWindow().getAttributes().alpha, 0.01f);
		window.dismiss();
		assertEquals(1f, screen.getWindow().getAttributes().alpha, 0.01f);
		// A second show must build a fresh, showing PopupWindow rather than reuse the dismissed
		// one.
		history.show(anchor);
		PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("the next tap opens it again", again != window && again.isShowing());
	}
}
