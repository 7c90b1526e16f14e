/*
 * Drives the update check, logging out, the member centre and the settings screen through
 * Robolectric with replies from StandIn.server(). Tests change the published Android version in
 * the server data with publish(); setUp keeps a deep copy of the original entry and restore() puts
 * it back after each test, so edits do not carry over. Helpers wait for a started screen or a new
 * showing alert, then press dialog buttons and drain the main looper so each step's result is in
 * place before the next check. External storage state and file-system stats are set per case to
 * steer the download path.
 */
package com.mirovio.f2b.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirovio.f2b.R;
import com.mirovio.f2b.StandIn;
import com.mirovio.f2b.chat.activity.ChatLoginActivity;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.ui.activity.FavoriteActivity;
import com.mirovio.f2b.ui.activity.LoginActivity;
import com.mirovio.f2b.ui.activity.MineActivity;
import com.mirovio.f2b.ui.activity.SettingActivity;
import com.mirovio.f2b.ui.activity.StartActivity;
import com.mirovio.f2b.utils.DayUtils;
import com.mirovio.f2b.utils.PrefStore;
import com.mirovio.f2b.utils.SpHelper;
import com.mirovio.f2b.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J2, J6, J20, J21: the update check, logging out, the member centre and settings. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
	/**
	 * The test application context, used for preferences, session and strings.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The live softVersion object in the server data; publish() and restore() replace its android
	 * member.
	 */
	private JsonObject version;
	/**
	 * Snapshot of the android entry taken before any edit; deepCopy keeps it from changing with
	 * later edits.
	 */
	private JsonObject published;

	@Before
	public void setUp() throws Exception {
		version = StandIn.server().data().getAsJsonObject("softVersion");
		published = version.getAsJsonObject("android").deepCopy();
	}

	@After
	public void restore() {
		// Puts the snapshot back as the android entry, undoing any publish() made by the test.
		version.add("android", published);
	}

	private void publish(String id, String force, String url) {
		// Copies the snapshot, so each call starts from the original and earlier publishes do not
		// stack.
		JsonObject v = published.deepCopy();
		v.addProperty("id", id);
		v.addProperty("force", force);
		// A null url keeps the original download URL, as in publish("601", "0", null).
		v.addProperty("url", url == null ? v.get("url").getAsString() : url);
		version.add("android", v);
	}

	private void logIn() {
		Item user = new Item();
		user.setId("u1001");
		// Saves u1001 as the logged-in member before the screen under test is built.
		UserSession.saveLoginInfo(app, user, true);
	}

	private static Intent started(Activity activity) throws InterruptedException {
		// A one-slot array lets the lambda hand back the intent it popped; getNextStartedActivity
		// removes it from the queue, so it must be kept from the same call that saw it non-null.
		Intent[] next = new Intent[1];
		StandIn.waitFor("a started screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static AlertDialog dialogAfter(Dialog previous) throws InterruptedException {
		StandIn.waitFor("a dialog", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Only a showing AlertDialog that is new and not a ProgressDialog counts;
			// ProgressDialog extends AlertDialog and would otherwise be taken for the prompt. With
			// previous null any such dialog matches.
			return d != null && d != previous && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void press(AlertDialog dialog, int button) {
		// Clicks the button and drains the main looper, so whatever the click triggers, such as a
		// new dialog or a started screen, is in place before the test goes on.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SettingActivity settingsFromMine() throws Exception {
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Reaches settings the way a user does, through Mine's setting button, and then builds
		// SettingActivity from that same intent.
		mine.findViewById(R.id.btn_setting).performClick();
		Intent intent = started(mine);
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	@Test
	public void splashChecksOnceADayAndInstallsAForcedUpdate() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The first splash, with the original version, goes to login and stores today's key as the
		// date of the last check.
		assertEquals(LoginActivity.class.getName(), started(start).getComponent().getClassName());
		assertEquals(DayUtils.todayKey(), SpHelper.getString(app, "update.date"));

		// Publishing version 601 after that check must not bring a dialog, because update.date
		// still holds today's key.
		publish("601", "0", null);
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals("checked today: no second check", LoginActivity.class.getName(), started(start).getComponent().getClassName());

		// Clearing the stored date makes the next splash check again and meet version 601.
		SpHelper.putString(app, "update.date", "");
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		press(dialogAfter(null), DialogInterface.BUTTON_NEGATIVE);
		assertTrue("取消 on a forced update ends the app", start.isFinishing());

		SpHelper.putString(app, "update.date", "");
		// With no card mounted, accepting the update leads to the insert-card alert, and pressing
		// its button ends the app.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog force = dialogAfter(null);
		press(force, DialogInterface.BUTTON_POSITIVE);
		// Passing force skips the update dialog, so only the new card alert matches.
		AlertDialog noCard = dialogAfter(force);
		assertEquals(app.getString(R.string.msg_update_insertcard), message(noCard));
		press(noCard, DialogInterface.BUTTON_POSITIVE);
		assertTrue("a forced update that cannot download ends the app", start.isFinishing());

		SpHelper.putString(app, "update.date", "");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 total, free and available blocks for the storage directory so the space
		// check passes and the download runs.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// noCard is still the latest alert when this splash starts, so it is excluded as previous.
		force = dialogAfter(noCard);
		assertTrue(message(force).startsWith(app.getString(R.string.msg_update_alert_force_message)));
		press(force, DialogInterface.BUTTON_POSITIVE);
		// Accepting shows a progress dialog while the APK downloads from the published URL.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The download should end in an ACTION_VIEW intent with the package-archive type, pointing
		// at a non-empty file, with the progress dialog closed and the splash finishing.
		Intent install = started(start);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue("the app closes for the installer", start.isFinishing());
	}

	@Test
	public void updateFromSettingsOffersAndReportsCardAndDownloadFailures() throws Exception {
		logIn();
		SettingActivity settings = settingsFromMine();
		// Version 601 with force "1" is offered from settings; each case below accepts and expects
		// one failure alert.
		publish("601", "1", null);
		// Each row is {storage state, download URL or null for the original, expected message}: no
		// card, then mounted with no StatFs stats registered in this test, then a URL ending in
		// gone.apk.
		String[][] cases = { { Environment.MEDIA_REMOVED, null, app.getString(R.string.msg_update_insertcard) },
				{ Environment.MEDIA_MOUNTED, null, app.getString(R.string.msg_update_sdcard_full) },
				{ Environment.MEDIA_MOUNTED, "http://" + StandIn.server().base() + "/files/gone.apk", app.getString(R.string.msg_update_faildown) } };
		for (String[] c : cases) {
			ShadowEnvironment.setExternalStorageState(c[0]);
			if (c[1] != null) {
				// Only the third row changes the URL; the first two keep the published one.
				publish("601", "1", c[1]);
			}
			settings.findViewById(R.id.btn_update).performClick();
			// The latest dialog right after the click is the checking progress dialog, which must
			// be closed once the offer shows.
			Dialog checking = ShadowDialog.getLatestDialog();
			AlertDialog offer = dialogAfter(null);
			assertFalse(checking.isShowing());
			assertTrue(message(offer).startsWith(app.getString(R.string.msg_update_alert_message)));
			press(offer, DialogInterface.BUTTON_POSITIVE);
			AlertDialog outcome = dialogAfter(offer);
			assertEquals(c[2], message(outcome));
			// Closing the outcome returns to settings for the next row.
			press(outcome, DialogInterface.BUTTON_POSITIVE);
		}
		settings.findViewById(R.id.btn_update).performClick();
		// Passing the last outcome as previous makes the wait match only the fresh offer.
		AlertDialog offer = dialogAfter(ShadowAlertDialog.getLatestAlertDialog());
		// Declining closes the offer and leaves no dialog showing.
		press(offer, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(offer.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logOutFromMineAndFromSettings() throws Exception {
		logIn();
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// The logout button asks for confirmation with the login_exit text; confirming should open
		// login, finish Mine and clear the session.
		mine.findViewById(R.id.btn_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.login_exit), message(confirm));
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), started(mine).getComponent().getClassName());
		assertTrue(mine.isFinishing());
		assertFalse(UserSession.isLoggedIn(app));

		logIn();
		mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.btn_setting).performClick();
		Intent toSettings = started(mine);
		// Built from the intent Mine started, so the result can be sent back against that intent.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
		settings.findViewById(R.id.btn_out_login).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Settings finishes itself after the confirmed log-out, with the session already cleared.
		StandIn.waitFor("settings closing", settings::isFinishing);
		assertFalse(UserSession.isLoggedIn(app));
		// Settings runs outside a real task stack, so its result code is handed to Mine by hand as
		// onActivityResult would get it; Mine then goes on to login.
		shadowOf(mine).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
		assertEquals("back on Mine the log-out goes on to login", LoginActivity.class.getName(),
				started(mine).getComponent().getClassName());
		assertTrue(mine.isFinishing());
	}

	@Test
	public void memberCentreShowsTheMemberAndOpensItsPages() throws Exception {
		logIn();
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		TextView name = mine.findViewById(R.id.txt_username);
		TextView pay = mine.findViewById(R.id.txt_pay_number);
		// Waits on both the member name and the unpaid count so the member reply has been applied
		// before the other fields are read.
		StandIn.waitFor("the member", () -> "张小艾".equals(name.getText().toString()) && "1".equals(pay.getText().toString()));
		assertEquals("2", ((TextView) mine.findViewById(R.id.txt_send_number)).getText().toString());
		assertEquals("5", ((TextView) mine.findViewById(R.id.txt_receiving_number)).getText().toString());
		// The refund count view is hidden, unlike the other three counts.
		assertEquals(View.GONE, mine.findViewById(R.id.txt_refund_number).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.imgv_unread_system_msg).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.imgv_bootom_unReadMsg).getVisibility());
		// The member reply also stores the cart count, 3 here, in the session.
		assertEquals(3, UserSession.getShopcarNum(app));

		// Each row pairs a button id with where it should lead: a web path under the server base,
		// a screen class name, or a tel: URI for the service number.
		Object[][] pages = { { R.id.btn_all_order, "/mirovio/rest/order/getAll" }, { R.id.btn_pay, "/mirovio/rest/order/getNoPay" },
				{ R.id.btn_send, "/mirovio/rest/order/getNoSend" }, { R.id.btn_receiving, "/mirovio/rest/order/getNoOver" },
				{ R.id.btn_refund, "/mirovio/rest/order/getRefunding" }, { R.id.btn_my_msg, "/mirovio/rest/home/message" },
				{ R.id.btn_receiving_addr, "/mirovio/rest/address/list" }, { R.id.btn_about, "/mirovio/about/about_ns.html" },
				{ R.id.imgv_head, "/mirovio/rest/leaguer/leaguerdata" },
				{ R.id.btn_my_fav, FavoriteActivity.class.getName() }, { R.id.btn_my_chat, ChatLoginActivity.class.getName() },
				{ R.id.btn_service, "tel:" + app.getString(R.string.txt_suggestion_hint_phone) } };
		String web = "http://" + StandIn.server().base();
		for (Object[] page : pages) {
			mine.findViewById((Integer) page[0]).performClick();
			Intent intent = started(mine);
			// Reduces the started intent to one string: a url extra with the server base cut off,
			// else its data URI, else the target class. For example btn_pay gives
			// /mirovio/rest/order/getNoPay, and btn_my_fav, which has neither, gives
			// FavoriteActivity's name.
			String target = intent.hasExtra("url") ? intent.getStringExtra("url").replace(web, "")
					: intent.getData() != null ? intent.getData().toString() : intent.getComponent().getClassName();
			assertEquals(page[1], target);
		}
	}

	@Test
	public void settingsStoreSwitchesShowVersionClearCacheCheckAndAbout() throws Exception {
		logIn();
		PrefStore prefs = PrefStore.getInstance(app);
		// Push DND is preset off and the night setting on, so the test can see the switches flip
		// one key and keep the other.
		prefs.putBoolean("setting_push_dnd", false);
		prefs.putBoolean("setting_msg_time", true);
		SettingActivity settings = settingsFromMine();
		assertEquals("当前版本：6.0.0", ((TextView) settings.findViewById(R.id.txt_version)).getText().toString());
		// Tapping the sound checkbox stores setting_scanner_sound as true.
		settings.findViewById(R.id.cb_audio).performClick();
		assertTrue(prefs.getBoolean("setting_scanner_sound", false));
		// Turning push on stores setting_push_dnd as true and shows the push options row; the
		// second push checkbox turns it off again.
		settings.findViewById(R.id.cb_message_push).performClick();
		assertTrue(prefs.getBoolean("setting_push_dnd", false));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.llyt_show_message_push).getVisibility());
		settings.findViewById(R.id.cb_message_push2).performClick();
		assertFalse(prefs.getBoolean("setting_push_dnd", true));
		assertTrue("turning push off keeps the night setting", prefs.getBoolean("setting_msg_time", false));

		settings.findViewById(R.id.btn_clear_cache).performClick();
		assertEquals(app.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.btn_update).performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		// With the original version published there is nothing newer, so the check only closes its
		// progress dialog.
		StandIn.waitFor("the check ending with no newer version", () -> !checking.isShowing());
		settings.findViewById(R.id.btn_about).performClick();
		assertTrue(started(settings).getStringExtra("url").endsWith("/mirovio/about/about_ns.html"));
	}
}
