/*
 * Static helpers that build explicit Intents for single screens, attach extras under fixed string
 * keys and start them from the given Context or Activity. Several helpers first call
 * NetworkUtils.isNetworkAvailable(context, true) and do nothing when it returns false; others skip
 * a null or empty URL. The for-result helpers use fixed request codes (10004, 10005, 10009, 10014,
 * 10017, 10018 and REQUEST_FILTER), which the calling activity must match in onActivityResult.
 * Receiving screens are reached through the same key strings, such as "item.key", "url" and
 * "chat_type", so a key renamed here must change there too.
 */
package com.mirovio.f2b.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirovio.f2b.b.AppConfig;
import com.mirovio.f2b.chat.activity.ChatHomeActivity;
import com.mirovio.f2b.chat.activity.ChatLoginActivity;
import com.mirovio.f2b.chat.activity.SingleChatActivity;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.OrderItem;
import com.mirovio.f2b.entity.product.ProductImage;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.entity.scanner.FlashMedia;
import com.mirovio.f2b.ui.activity.FavoriteActivity;
import com.mirovio.f2b.ui.activity.FilterProductActivity;
import com.mirovio.f2b.ui.activity.ImagesActivity;
import com.mirovio.f2b.ui.activity.LoginActivity;
import com.mirovio.f2b.ui.activity.MainActivity;
import com.mirovio.f2b.ui.activity.MineActivity;
import com.mirovio.f2b.ui.activity.ProductInfoActivity;
import com.mirovio.f2b.ui.activity.ProductListActivity;
import com.mirovio.f2b.ui.activity.SearchActivity;
import com.mirovio.f2b.ui.activity.SearchGoodsResultActivity;
import com.mirovio.f2b.ui.activity.SettingActivity;
import com.mirovio.f2b.ui.activity.ThemeGoodsActivity;
import com.mirovio.f2b.ui.activity.common.VideoActivity;
import com.mirovio.f2b.ui.activity.html.BrowserActivity;
import com.mirovio.f2b.ui.activity.html.SkuBrowserActivity;
import com.mirovio.f2b.ui.activity.html.ZoomBrowserActivity;
import com.mirovio.f2b.ui.activity.scanner.DecoderActivity;
import com.mirovio.f2b.ui.activity.scanner.ScannerActivity;
import com.mirovio.f2b.ui.activity.scanner.ScannerHistoryActivity;
import com.mirovio.f2b.ui.activity.scanner.ScannerProductsActivity;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.PrefStore;

import java.util.List;

public class IntentNavigator {
    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing scanner in the task; without
     * SINGLE_TOP, a standard-mode scanner is itself recreated rather than reused.
     */
    public static void openScanner(Context mContext) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ScannerActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(newIntent);
    }

    /**
     * Note the mapping: decodeResult goes under "code" and codeType under "codeType". No network
     * check is made.
     */
    public static void openDecoder(Context mContext, String codeType, String decodeResult) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, DecoderActivity.class);
        newIntent.putExtra("code", decodeResult);
        newIntent.putExtra("codeType", codeType);
        mContext.startActivity(newIntent);
    }

    /**
     * Passes the page under "page.key", the same key openProductInfoPage uses for
     * ProductInfoActivity.
     */
    public static void openScannerProducts(Context mContext, ProductPage productPage) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ScannerProductsActivity.class);
        newIntent.putExtra("page.key", productPage);
        mContext.startActivity(newIntent);
    }

    /**
     * Sends the same three extras as openProductList, but to ProductInfoActivity and without a
     * network check.
     */
    public static void openProductInfoFromMedia(Context mContext, Item item, FlashMedia flashMedia, boolean isflashMedia) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ProductInfoActivity.class);
        newIntent.putExtra("item.key", item);
        newIntent.putExtra("FlashMedia.key", flashMedia);
        newIntent.putExtra("isFlashMedia", isflashMedia);
        mContext.startActivity(newIntent);
    }

    /**
     * Does nothing when isNetworkAvailable returns false; startTag travels as an int extra under
     * "startTag".
     */
    public static void openProductInfoWithTag(Context mContext, Item item, int startTag) {
        if (NetworkUtils.isNetworkAvailable(mContext, true)) {
            Intent newIntent = new Intent();
            newIntent.setClass(mContext, ProductInfoActivity.class);
            newIntent.putExtra("item.key", item);
            newIntent.putExtra("startTag", startTag);
            mContext.startActivity(newIntent);
        }
    }

    /**
     * Sends AppConfig.typeGoods as the type and an empty keyword.
     */
    public static void go2Search(Context mContext) {
        go2Search(mContext, AppConfig.typeGoods, "");
    }

    /**
     * Shares the "key" and "type" extra names with openSearchResult; type is an int and keyword
     * may be empty.
     */
    public static void go2Search(Context mContext, int type, String keyword) {
        Intent intent = new Intent();
        intent.setClass(mContext, SearchActivity.class);
        intent.putExtra("key", keyword);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    public static void openProductList(Context mContext, Item item, FlashMedia flashMedia, boolean isflashMedia) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ProductListActivity.class);
        newIntent.putExtra("item.key", item);
        newIntent.putExtra("FlashMedia.key", flashMedia);
        newIntent.putExtra("isFlashMedia", isflashMedia);
        mContext.startActivity(newIntent);
    }

    public static void openProductInfoPage(Context mContext, ProductPage page) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ProductInfoActivity.class);
        newIntent.putExtra("page.key", page);
        mContext.startActivity(newIntent);
    }

    public static void openProductInfo(Context mContext, Item item, boolean isflashMedia) {
        if (NetworkUtils.isNetworkAvailable(mContext, true)) {
            Intent newIntent = new Intent();
            newIntent.setClass(mContext, ProductInfoActivity.class);
            newIntent.putExtra("item.key", item);
            newIntent.putExtra("isFlashMedia", isflashMedia);
            mContext.startActivity(newIntent);
        }
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing MainActivity
     * and hands this Intent to that instance through onNewIntent instead of creating a new one.
     */
    public static void openMain(Context mContext) {

        Intent newIntent = new Intent(mContext, MainActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(newIntent);
    }

    /**
     * Takes an Activity, so a reference typed as plain Context cannot call it.
     */
    public static void openSearchResult(Activity mContext, int type, String keyword) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, SearchGoodsResultActivity.class);
        newIntent.putExtra("type", type);
        newIntent.putExtra("key", keyword);
        mContext.startActivity(newIntent);
    }

    public static void openScannerHistory(Context mContext) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ScannerHistoryActivity.class);
        mContext.startActivity(newIntent);
    }

    /**
     * Delegates to openBrowserFull with no item and load set to false.
     */
    public static void openBrowser(Context mContext, String url) {
        openBrowserFull(mContext, null, url, false);
    }

    public static void openBrowserWithItem(Context mContext, Item item, String url) {
        openBrowserFull(mContext, item, url, false);
    }

    /**
     * All four browser helpers end here. "item.key" holds null when no item is given, and
     * "load.type" is true only through openBrowserAutoLoad. Unlike openBrowserForResult, a null or
     * empty url is still sent.
     */
    public static void openBrowserFull(Context mContext, Item item, String url, boolean load) {
        Intent newIntent = new Intent(mContext, BrowserActivity.class);
        newIntent.putExtra("url", url);
        newIntent.putExtra("load.type", load);
        newIntent.putExtra("item.key", item);
        mContext.startActivity(newIntent);
    }

    public static void openBrowserAutoLoad(Context mContext, String url) {
        openBrowserFull(mContext, null, url, true);
    }

    /**
     * Starts the list with no extras, so no "item.key" is present.
     */
    public static void openProductListPlain(Context mContext) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ProductListActivity.class);
        mContext.startActivity(newIntent);
    }

    /**
     * Network-gated like openProductInfo; it sends only the item and the flag, with no FlashMedia
     * extra.
     */
    public static void openProductListByItem(Context mContext, Item item, boolean isFlashmedia) {
        if (NetworkUtils.isNetworkAvailable(mContext, true)) {
            Intent newIntent = new Intent();
            newIntent.setClass(mContext, ProductListActivity.class);
            newIntent.putExtra("item.key", item);
            newIntent.putExtra("isFlashMedia", isFlashmedia);
            mContext.startActivity(newIntent);
        }
    }

    public static void openThemeGoods(Context mContext, Item item) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ThemeGoodsActivity.class);
        newIntent.putExtra("item.key", item);
        mContext.startActivity(newIntent);
    }

    /**
     * Starts ProductInfoActivity with no extras at all.
     */
    public static void openProductInfoEmpty(Context mContext) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ProductInfoActivity.class);
        mContext.startActivity(newIntent);
    }

    /**
     * Copies each image URL in list order (three images give a three-element array) and sends
     * index beside it. An empty list gives an empty array, and a null list throws
     * NullPointerException. FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start the screen.
     */
    public static void openImages(Context mContext, int index, List<ProductImage> images) {
        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ImagesActivity.class);
        String[] imageUrls = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            imageUrls[i] = images.get(i).getUrl();
        }
        newIntent.putExtra("imageUrls", imageUrls);
        newIntent.putExtra("index", index);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    public static void openLogin(Context mContext) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, LoginActivity.class);
        mContext.startActivity(newIntent);
    }

    /**
     * The caller's onActivityResult sees request code 10017 when the login screen returns.
     */
    public static void openLoginForResult(Activity activity) {

        Intent newIntent = new Intent();
        newIntent.setClass(activity, LoginActivity.class);
        activity.startActivityForResult(newIntent, 10017);
    }

    public static void openMine(Context mContext) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, MineActivity.class);
        mContext.startActivity(newIntent);
    }

    /**
     * mContext must be an Activity; any other Context makes the cast throw ClassCastException.
     */
    public static void openSetting(Context mContext) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, SettingActivity.class);
        // Settings reports a log-out as RESULT_OK under request code 10018.
        ((Activity) mContext).startActivityForResult(newIntent, 10018);
    }

    public static void openFavorite(Context mContext) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, FavoriteActivity.class);
        mContext.startActivity(newIntent);
    }

    public static void openSingleChat(Context mContext) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, SingleChatActivity.class);
        mContext.startActivity(newIntent);
    }

    public static void openChatHome(Context mContext) {

        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ChatHomeActivity.class);
        mContext.startActivity(newIntent);
    }

    /**
     * A null or empty url does nothing. Otherwise it uses request code 10009, and mContext must be
     * an Activity for the cast.
     */
    public static void openSkuBrowser(Context mContext, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent newIntent = new Intent();
            newIntent.setClass(mContext, SkuBrowserActivity.class);
            newIntent.putExtra("url", url);
            ((Activity) mContext).startActivityForResult(newIntent, 10009);
        }
    }

    /**
     * Same as openSkuBrowser, but with request code 10005 and the bottom value under
     * SkuBrowserActivity.sku_bottom_param.
     */
    public static void openSkuBrowserWithBottom(Context mContext, String url, String bottom) {
        if (!TextUtils.isEmpty(url)) {
            Intent newIntent = new Intent();
            newIntent.setClass(mContext, SkuBrowserActivity.class);
            newIntent.putExtra("url", url);
            newIntent.putExtra(SkuBrowserActivity.sku_bottom_param, bottom);
            ((Activity) mContext).startActivityForResult(newIntent, 10005);
        }
    }

    /**
     * Identical to openBrowserForResultAlt except for request code 10004, which lets the caller
     * tell the two results apart.
     */
    public static void openBrowserForResult(Activity activity, String url) {
        if (null != url && !"".equals(url)) {
            Intent intent = new Intent();
            intent.setClass(activity, BrowserActivity.class);
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, 10004);
        }

    }

    /**
     * Uses request code 10014; otherwise the same as openBrowserForResult.
     */
    public static void openBrowserForResultAlt(Activity activity, String url) {
        if (null != url && !"".equals(url)) {
            Intent intent = new Intent();
            intent.setClass(activity, BrowserActivity.class);
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, 10014);
        }
    }

    /**
     * A flag of "1" always plays. Any other flag plays only when "setting_automatic_video" in
     * "setting_prefer" is true, which is the default when it was never stored; for example, flag
     * "0" with the setting false opens nothing. A null flag throws NullPointerException.
     */
    public static void openVideoAuto(Activity activity, String url, String flag) {
        if (flag.equals("1")) {
            openVideo(activity, url);
        } else {
            PrefStore prefStore = new PrefStore(activity, "setting_prefer");
            boolean ok = prefStore.getBoolean("setting_automatic_video", true);
            if (ok) {
                openVideo(activity, url);
            }
        }
    }

    /**
     * Starts the video screen with no preference check; openVideoAuto adds that check.
     */
    public static void openVideo(Activity activity, String url) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * With an Activity argument, this overload wins over go2Search(Context) because Activity is
     * the more specific type. The search then opens with no "type" or "key" extras. A
     * Context-typed reference instead goes through the overload that sends AppConfig.typeGoods
     * and an empty keyword.
     */
    public static void go2Search(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Results come back under SearchGoodsResultActivity.REQUEST_FILTER. A Boolean argument matches
     * putExtra(String, Serializable) without unboxing, so a null isShowBrand is stored as null
     * instead of throwing.
     */
    public static void openFilterProduct(Activity activity, String id, String itemName, Boolean isShowBrand) {
        Intent intent = new Intent();
        intent.setClass(activity, FilterProductActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("keyword", itemName);
        intent.putExtra("isShowBrand", isShowBrand);
        activity.startActivityForResult(intent, SearchGoodsResultActivity.REQUEST_FILTER);
    }

    /**
     * Sends chat_type "1" with the jid; the other chat helpers use "0", "2" and "4" with different
     * extras. Nothing happens when the network check fails.
     */
    public static void openSingleChatWithJid(Activity activity, String jid, String title) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            Intent intent = new Intent();
            intent.putExtra("chat_type", "1");
            intent.putExtra("chat_name", title);
            intent.putExtra("jid", jid);
            intent.setClass(activity, SingleChatActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * chat_type "4" carries entId and an Item under "item.key"; openChatLoginEntity sends the same
     * extras to ChatLoginActivity.
     */
    public static void openSingleChatEntity(Activity activity, String id, String title, Item item) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            Intent intent = new Intent();
            intent.putExtra("chat_type", "4");
            intent.putExtra("chat_name", title);
            intent.putExtra("entId", id);
            intent.putExtra("item.key", item);
            intent.setClass(activity, SingleChatActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * chat_type "2" with an OrderItem under "item.key". These are the same extras as
     * openSingleChatOrder, but sent to ChatLoginActivity, and the id and title parameters come in
     * the opposite order.
     */
    public static void openChatLogin(Activity activity, String id, String title, OrderItem orderItem) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            Intent intent = new Intent();
            intent.putExtra("chat_type", "2");
            intent.putExtra("chat_name", title);
            intent.putExtra("entId", id);
            intent.putExtra("item.key", orderItem);
            intent.setClass(activity, ChatLoginActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Parameters run title then id, the reverse of openChatLogin, though both fill "chat_name" and
     * "entId" the same way.
     */
    public static void openSingleChatOrder(Activity activity, String title, String id, OrderItem orderItem) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            Intent intent = new Intent();
            intent.putExtra("chat_type", "2");
            intent.putExtra("chat_name", title);
            intent.putExtra("entId", id);
            intent.putExtra("item.key", orderItem);
            intent.setClass(activity, SingleChatActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts ChatLoginActivity with no chat_type extra, unlike openChatLoginType, which sends "0".
     */
    public static void openChatLoginPlain(Activity activity) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            Intent intent = new Intent();
            intent.setClass(activity, ChatLoginActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openChatLoginEntity(Activity activity, String id, String title, Item item) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            Intent intent = new Intent();
            intent.setClass(activity, ChatLoginActivity.class);
            intent.putExtra("chat_type", "4");
            intent.putExtra("chat_name", title);
            intent.putExtra("entId", id);
            intent.putExtra("item.key", item);
            activity.startActivity(intent);
        }
    }

    public static void openChatLoginType(Activity activity) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            Intent intent = new Intent();
            intent.setClass(activity, ChatLoginActivity.class);
            intent.putExtra("chat_type", "0");
            activity.startActivity(intent);
        }
    }

    /**
     * Unlike openImages, sends no index extra and adds no FLAG_ACTIVITY_NEW_TASK; the URL array
     * goes through as given.
     */
    public static void openImageUrls(Context mContext, String[] imageUrls) {
        Intent newIntent = new Intent();
        newIntent.setClass(mContext, ImagesActivity.class);
        newIntent.putExtra("imageUrls", imageUrls);
        mContext.startActivity(newIntent);
    }

    /**
     * A null or empty url does nothing; otherwise only "url" is sent to ZoomBrowserActivity.
     */
    public static void openZoomBrowser(Context mContext, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent newIntent = new Intent();
            newIntent.setClass(mContext, ZoomBrowserActivity.class);
            newIntent.putExtra("url", url);
            mContext.startActivity(newIntent);
        }
    }
}
