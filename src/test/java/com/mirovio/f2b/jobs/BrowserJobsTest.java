/*
 * Drives the in-app browser screens under Robolectric, against the server that StandIn.server
 * points the app at. Each test opens a screen through IntentNavigator or AppActions from a bare
 * host activity, then builds the activity from the intent the host recorded. It plays the page by
 * calling the "Global" interface and the WebView's client callbacks by hand. Outcomes are read
 * from the shadow WebView's last loaded URL, the next started intent, dialogs and toasts, after
 * idling the main looper so posted work has run. PayTask and PluginHelper keep static results,
 * which j25 changes and the @After method sets back.
 */
package com.mirovio.f2b.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.alipay.sdk.app.PayTask;
import com.mirovio.f2b.R;
import com.mirovio.f2b.StandIn;
import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.ui.activity.common.VideoActivity;
import com.mirovio.f2b.ui.activity.html.BrowserActivity;
import com.mirovio.f2b.ui.activity.html.JsToBrowser;
import com.mirovio.f2b.ui.activity.html.SkuBrowserActivity;
import com.mirovio.f2b.ui.activity.html.ZoomBrowserActivity;
import com.mirovio.f2b.utils.AppActions;
import com.mirovio.f2b.utils.FileUtils;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.f2b.utils.cache.MediaCache;
import com.unionpay.upomp.lthj.util.PluginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * J22-J27: the in-app browser and what its pages ask of the app. No page script runs under
 * Robolectric, so each test plays the page: it calls the "Global" bridge the browser registers and
 * reads the javascript: callbacks the app loads back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    /**
     * The asset page that the tests expect in place of a page that fails or does not start loading
     * in time.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error.html";

    /**
     * A plain Activity used only as a caller: its started intents are read with next and turned
     * into the screens under test.
     */
    private Activity host;
    private String web;

    @Before
    public void setUp() throws Exception {
        // Points ServerConfig at the in-process server and drops any Volley queue left by an
        // earlier test, before the web base URL is read.
        StandIn.server();
        web = ServerUrls.webBaseUrl();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetBilling() {
        // Sets both payment results back to the values used outside j25, since they are statics
        // shared by every test.
        PayTask.setResultStatus("4000");
        PluginHelper.setResponse("9999", "支付失败");
    }

    @Test
    public void j22BrowserPage() {
        AppActions.openShoppingCart(host);
        // The cart is only requested by intent; building BrowserActivity from next(host) is what
        // actually starts it.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, next(host)).setup();
        BrowserActivity b = controller.get();
        WebView w = webView(b);
        String key = ((F2BApplication) b.getApplication()).getUniqueId();
        // The cart URL gets the device and session parameters appended; only the prefix and the
        // fixed tail from key onward are checked, not the value after imei=.
        String url = web + "/mirovio/rest/shopcart/list?imei=";
        assertTrue(loaded(b).startsWith(url));
        assertTrue(loaded(b).endsWith("&key=" + key + "&version=6.0.0&xt=1&sysid=ns"));

        // No page loads under Robolectric, so the client callbacks are called by hand: the
        // progress bar must show on start and hide on finish, and the page's title must become the
        // screen title.
        WebViewClient client = shadowOf(w).getWebViewClient();
        client.onPageStarted(w, loaded(b), null);
        idle();
        assertEquals(View.VISIBLE, b.findViewById(R.id.loadprogressbar).getVisibility());
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "购物车");
        client.onPageFinished(w, loaded(b));
        idle();
        assertEquals("购物车", ((TextView) b.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.GONE, b.findViewById(R.id.loadprogressbar).getVisibility());

        int reloads = shadowOf(w).getReloadInvocations();
        // Coming back to the activity after stop must reload the page exactly once.
        controller.pause().stop().restart().resume();
        assertEquals(reloads + 1, shadowOf(w).getReloadInvocations());
    }

    @Test
    public void backTimeoutAndErrorPage() {
        BrowserActivity b = open(web + "/web/promo");
        WebView w = webView(b);
        // With history present, both the back key and the title bar's back button must go back in
        // the WebView instead of closing the screen.
        shadowOf(w).setCanGoBack(true);
        back(b);
        b.btnGoback.performClick();
        assertEquals("the key and the title's back both go back", 2, shadowOf(w).getGoBackInvocations());
        assertFalse(b.isFinishing());
        // back from the bank's page goes to the unpaid orders and closes the bank's page
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://ibsbjstar.ccb.com.cn/app/B2CMain?id=1");
        back(b);
        assertEquals(web + "/mirovio/rest/order/getNoPay", next(b).getStringExtra("url"));
        assertTrue(b.isFinishing());

        b = open(web + "/web/promo");
        // Error code -2 for the current URL replaces the page with the error page; from there back
        // finishes the screen even though the WebView reports history.
        shadowOf(webView(b)).getWebViewClient().onReceivedError(webView(b), -2, "unreachable", loaded(b));
        assertEquals(ERROR_PAGE, loaded(b));
        shadowOf(webView(b)).setCanGoBack(true);
        back(b);
        assertTrue(b.isFinishing());

        // a page that has not started loading by the timer's tick gives way to the error page
        b = open(web + "/web/promo");
        // idleFor moves the looper clock forward 5 s without real waiting, so the delayed timer
        // task runs; nothing called onPageStarted in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ERROR_PAGE, loaded(b));
    }

    @Test
    public void closedBrowserDestroysItsWebView() {
        // Before each check the looper is run for the zoom controls timeout, so a destroy posted
        // with that delay has also run.
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        IntentNavigator.openBrowser(host, web + "/web/promo");
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, next(host)).setup();
        WebView w = webView(controller.get());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(zoomTimeout));
        assertTrue(shadowOf(w).wasDestroyCalled());

        // one already taken out of its layout is destroyed all the same
        IntentNavigator.openBrowser(host, web + "/web/promo");
        controller = Robolectric.buildActivity(BrowserActivity.class, next(host)).setup();
        w = webView(controller.get());
        ((ViewGroup) w.getParent()).removeView(w);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(zoomTimeout));
        assertTrue(shadowOf(w).wasDestroyCalled());
    }

    @Test
    public void j23BridgeScreensStoreAndInfo() throws Exception {
        BrowserActivity b = open(web + "/web/promo");
        // "3|key|value" stores a value and returns "0"; "4|key" answers by loading a
        // callBackFunction call with it, and the apostrophe in Tom's must come back as \' so the
        // JavaScript string stays intact.
        assertEquals("0", page(b, "3|note|奶粉"));
        page(b, "4|note");
        assertEquals("javascript:callBackFunction(4,'note','奶粉')", loaded(b));
        page(b, "3|shop|Tom's");
        page(b, "4|shop");
        assertEquals("javascript:callBackFunction(4,'shop','Tom\\'s')", loaded(b));
        // Each of these types returns a value and also loads a callback with that same value; for
        // 54 that is the device key UserSession holds.
        for (String type : new String[] {"40", "54", "45"}) {
            String value = page(b, type);
            assertFalse(value.isEmpty());
            assertEquals("javascript:callBackFunction(" + type + ",'" + value + "')", loaded(b));
        }
        assertEquals(UserSession.getImeiKey(b), page(b, "54"));
        // 18|n must set the cart count the app keeps to n.
        page(b, "18|3");
        assertEquals(3, UserSession.getShopcarNum(b));

        // Type 10 puts a titled button on the right that calls back with its argument; 35 makes
        // the button run the given script; 11 makes it load the given URL.
        page(b, "10|分享|share");
        assertEquals("分享", b.getButtonRight().getText().toString());
        b.getButtonRight().performClick();
        idle();
        assertEquals("javascript:callBackFunction(10,'share')", loaded(b));
        page(b, "35|提交|submit()");
        b.getButtonRight().performClick();
        idle();
        assertEquals("javascript:submit()", loaded(b));
        page(b, "11|刷新|" + web + "/web/scan");
        b.getButtonRight().performClick();
        assertEquals(web + "/web/scan", loaded(b));

        // Each call must start the named screen; only the end of the class name is compared.
        String[][] screens = {{"6|7", "MineActivity"}, {"6|5|c01", "ProductListActivity"}, {"8", "BrowserActivity"},
                {"44|" + web + "/img/p1.png," + web + "/img/p2.png", "ImagesActivity"},
                {"201|2|优选客服|{\"entId\":\"s01\"}", "ChatLoginActivity"}};
        for (String[] screen : screens) {
            page(b, screen[0]);
            assertTrue(screen[0], next(b).getComponent().getClassName().endsWith("." + screen[1]));
        }
        // 17 opens the code decoder with the code type and the code as extras.
        page(b, "17|1|6901000000011");
        Intent decoder = next(b);
        assertEquals("1", decoder.getStringExtra("codeType"));
        assertEquals("6901000000011", decoder.getStringExtra("code"));

        // Registers Phone under the contacts authority so the app's insert of the parsed contact
        // lands in Phone.rows, and the success toast follows.
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
        page(b, "16|<contact><name>王小明</name><phone>13800000000</phone></contact>");
        assertEquals(b.getString(R.string.system_addContact_to_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.rows.toString().contains("王小明"));
        assertTrue(Phone.rows.toString().contains("13800000000"));
    }

    @Test
    public void j23BridgeDialogsAndCloseWithResult() {
        BrowserActivity b = open(web + "/web/promo");
        // Each input dialog's text is sent back as a callback: type 2 together with its key, 51
        // with the text alone.
        String[][] inputs = {{"2|num|5", "7", "2,'num','7'"}, {"51|请输入注册码", "A8", "51,'A8'"}};
        for (String[] input : inputs) {
            page(b, input[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(input[1]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("javascript:callBackFunction(" + input[2] + ")", loaded(b));
        }
        page(b, "41");
        // 41 shows a date picker; its month is zero-based, and the callback carries the chosen
        // date as year-month-day with two-digit month and day.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 0, 2);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:callBackFunction(41,'2024-01-02')", loaded(b));

        // 34 finishes the browser with RESULT_OK.
        page(b, "34");
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    @Test
    public void j24UploadPicture() throws Exception {
        BrowserActivity b = open(web + "/web/promo");
        // 9 offers a choice; item 0 picks an image through ACTION_GET_CONTENT, and the chosen URI
        // then goes to the crop screen.
        page(b, "9");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = next(b);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = next(b);
        // The crop screen receives an output URI to write its square image to.
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // the crop screen writes the square picture to the output it was given and answers with it
        Uri output = crop.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // Seeded random pixels at 1440 × 1440 barely compress, so the JPEG goes over the 300
            // KB checked next; a plain image would stay under it and would be sent without
            // reduction.
            int[] noise = new Random(1).ints(1440 * 1440).toArray();
            Bitmap.createBitmap(noise, 1440, 1440, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        assertTrue(new File(output.getPath()).length() > 300 * 1024);
        shadowOf(b).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", output));
        idle();
        // over 300 KB it is sent reduced to fit 1024 px
        assertTrue(loaded(b).startsWith("javascript:callBackFunction(8,'"));
        // 31 is the length of the prefix javascript:callBackFunction(8,' and the last two
        // characters are the closing ') so what remains is the Base64 image.
        byte[] sent = Base64.decode(loaded(b).substring(31, loaded(b).length() - 2), Base64.DEFAULT);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, bounds);
        // Only the bounds are decoded; 720 is 1440 halved once, which fits within 1024.
        assertEquals(720, bounds.outWidth);

        // the camera: its photo (kept where the app asked for it) goes to the crop screen
        Robolectric.setupContentProvider(Phone.class, "media");
        // Phone now also answers the media authority; its call returns an image URI for the media
        // scan.
        page(b, "9");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = next(b);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A null result intent is enough for the camera, because the photo is taken from the temp
        // cache file the app asked for, and that file's URI must go to the crop screen.
        shadowOf(b).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(FileUtils.getCacheFile("temp")), next(b).getData());
    }

    @Test
    public void j25PayFromPage() throws Exception {
        BrowserActivity b = open(web + "/mirovio/rest/order/buy?id=p01");
        // Alipay's answer comes in from another thread, so waitFor runs the looper until the
        // callback is loaded; with the results set in @After the callback carries '1' and the
        // toast shows the failure text.
        page(b, "14|out_trade_no=\"A1\"&total_fee=\"198.00\"");
        StandIn.waitFor("Alipay's answer", () -> loaded(b).startsWith("javascript:callBackFunction(14"));
        assertEquals("javascript:callBackFunction(14,'1')", loaded(b));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // An XML order for the other payment plugin; its callback is checked right after page
        // returns, without any wait.
        String upomp = "13|<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\"><merchantId>898</merchantId>"
                + "<merchantOrderId>A1</merchantOrderId><merchantOrderTime>20240102120000</merchantOrderTime></upomp>";
        page(b, upomp);
        assertEquals("javascript:callBackFunction(13,'1')", loaded(b));

        // With success results set on both, both callbacks must carry '0' and the toast must show
        // the success text.
        PayTask.setResultStatus("9000");
        PluginHelper.setResponse("0000", "支付成功");
        page(b, upomp);
        assertEquals("javascript:callBackFunction(13,'0')", loaded(b));
        page(b, "14|out_trade_no=\"A2\"");
        StandIn.waitFor("Alipay's answer", () -> loaded(b).startsWith("javascript:callBackFunction(14"));
        assertEquals("javascript:callBackFunction(14,'0')", loaded(b));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j26SkuPageAndZoomBrowser() {
        BrowserActivity b = open(web + "/mirovio/rest/product/detail?id=p01");
        String addCart = web + "/mirovio/rest/shopcart/add?id=p01";
        // 48 opens the SKU screen for the given URL and keeps the script to load in the browser
        // when that screen returns.
        page(b, "48|" + addCart + "|javascript:refreshCart()");
        Intent skuIntent = next(b);
        SkuBrowserActivity sku = Robolectric.buildActivity(SkuBrowserActivity.class, skuIntent).setup().get();
        // The check skips the device parameters appended after imei=.
        assertTrue(loaded(sku).startsWith(addCart + "&imei="));
        assertEquals(View.VISIBLE, sku.findViewById(R.id.llyt_update_sku_bottom).getVisibility());
        // a link in the SKU page opens in a browser of its own
        shadowOf(webView(sku)).getWebViewClient().shouldOverrideUrlLoading(webView(sku), web + "/web/promo");
        idle();
        assertEquals(web + "/web/promo", next(sku).getStringExtra("url"));
        // Confirm finishes the SKU screen with a result; passing that result back to the browser
        // must load the kept script.
        sku.findViewById(R.id.btn_confirm).performClick();
        assertTrue(sku.isFinishing());
        shadowOf(b).receiveResult(skuIntent, shadowOf(sku).getResultCode(), shadowOf(sku).getResultIntent());
        assertEquals("javascript:refreshCart()", loaded(b));

        String detail = web + "/mirovio/rest/product/detail?id=p01";
        IntentNavigator.openZoomBrowser(host, detail);
        ZoomBrowserActivity zoom = Robolectric.buildActivity(ZoomBrowserActivity.class, next(host)).setup().get();
        assertEquals(detail, loaded(zoom));
        // The zoom browser loads the URL unchanged and turns on built-in zoom controls.
        assertTrue(webView(zoom).getSettings().getBuiltInZoomControls());
    }

    @Test
    public void j27ProductVideo() throws Exception {
        // The media cache is used only with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String video = web + "/media/p01.mp4";
        IntentNavigator.openVideoAuto(host, video, "1");
        Intent intent = next(host);
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Off Wi-Fi the player asks first; after yes it downloads the 100-byte file into the media
        // cache, plays the local path, and shows 100% with the progress bar hidden.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.msg_network_wifi), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VideoView view = player.findViewById(R.id.video_view);
        StandIn.waitFor("the video", () -> shadowOf(view).getVideoPath() != null);
        String cached = new MediaCache("video").resolvePath(video);
        assertEquals(cached, shadowOf(view).getVideoPath());
        assertEquals(100, new File(cached).length());
        assertEquals("100%", ((TextView) player.findViewById(R.id.txt_progress)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.rlyt_progress).getVisibility());

        // again: played from the media cache without asking
        ShadowAlertDialog.reset();
        // A second player for the same URL finds the cached file and plays it at once, without a
        // dialog.
        player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(cached, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void videoOnWifiNeedsNoQuestionAndNoStopsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(host, VideoActivity.class).putExtra("url", web + "/media/p01.mp4");
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Answering no to the question must finish the player.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(player.isFinishing());

        ConnectivityManager cm = host.getSystemService(ConnectivityManager.class);
        // With a connected Wi-Fi network reported, the player must start at once without asking.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowAlertDialog.reset();
        VideoActivity onWifi = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        StandIn.waitFor("the video", () -> shadowOf((VideoView) onWifi.findViewById(R.id.video_view)).getVideoPath() != null);
    }

    /** The phone's own providers as far as the app reaches them: the address book, the media scan. */
    public static class Phone extends ContentProvider {
        /**
         * Static, so inserts through any provider instance are visible to the tests; it is never
         * cleared, so the tests only check that it contains values.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned id is the row count: 1 for the first insert.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Any call, whatever its method, answers with the same image URI under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // No query is answered; each returns null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private BrowserActivity open(String url) {
        IntentNavigator.openBrowser(host, url);
        return Robolectric.buildActivity(BrowserActivity.class, next(host)).setup().get();
    }

    /** The page's part: a call of window.Global.invoke, then what the app posts runs. */
    private static String page(Activity browser, String call) {
        // invoke returns the bridge's immediate answer; the idle after it runs what the app posted
        // to the main thread, such as loading the callback.
        String value = ((JsToBrowser) shadowOf(webView(browser)).getJavascriptInterface("Global")).invoke(call);
        idle();
        return value;
    }

    private static WebView webView(Activity browser) {
        return browser.findViewById(R.id.webview);
    }

    private static String loaded(Activity browser) {
        // The last URL passed to loadUrl, javascript: callbacks included, so it shows both page
        // loads and answers to the page.
        return shadowOf(webView(browser)).getLastLoadedUrl();
    }

    private static Intent next(Activity activity) {
        // Takes the intent off the recorded queue, so each started activity is seen by one call
        // only.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void idle() {
        // idle runs only tasks already due; delayed ones need idleFor, as the timer, destroy and
        // video tests use.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
