/*
 * Turns a tapped Item, or a type and url pair, into navigation through IntentNavigator. openItemAt
 * acts only when NetworkUtils.isNetworkAvailable(con, true) returns true, then branches on
 * getClientOp(): 2 opens theme goods or a product list, 3 and 12 open product info, 0 with a
 * non-empty url opens a browser, and 11 only prints. openItem delegates with position -1, and
 * position is never read. openRoute dispatches on strings instead and makes no network check.
 */
package com.mirovio.f2b.e;

import android.content.Context;
import android.text.TextUtils;

import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.utils.NetworkUtils;

import java.net.URLDecoder;

public class ItemLauncher {


    public static void openItemAt(Context con, Item item, int position) {
        if (NetworkUtils.isNetworkAvailable(con, true)) {
            // A clientOp matched by no branch, or 0 with an empty url, leads to no action; a null
            // item throws here.
            if (item.getClientOp() == 2) {
                //數據列表
                if (item.getType() != null && item.getType().equals("32")) {
                    //專題
                    IntentNavigator.openThemeGoods(con, item);
                } else {
                    // Reached for any type other than "32", including a null type.
                    IntentNavigator.openProductListByItem(con, item, false);
                }
            } else if (item.getClientOp() == 11) {//不做任何操作
                System.out.println("不做任何操作");
            } else if (item.getClientOp() == 3 || item.getClientOp() == 12) {
                IntentNavigator.openProductInfo(con, item, false);
            } else if (item.getClientOp() == 0 && !TextUtils.isEmpty(item.getUrl())) {
                //webview
                IntentNavigator.openBrowserWithItem(con, item, item.getUrl());
            }
        }
    }

    public static void openItem(Context con, Item item) {
        openItemAt(con, item, -1);
    }


    /**
     * Type "1" maps url codes 1, 3, 4 and 5 to app screens; other codes do nothing. Any other type
     * opens a web page: url "%2Fcart" becomes webBaseUrl() + "/mirovio/cart". A null type
     * throws.
     */
    public static void openRoute(Context context, String type, String url) {
        if (type.equals("1")) {
            if (url.equals("1")) {
                IntentNavigator.openMain(context);
            } else if (url.equals("3")) {
                IntentNavigator.openScanner(context);
            } else if (url.equals("4")) {
                IntentNavigator.go2Search(context);
            } else if (url.equals("5")) {
                IntentNavigator.openMine(context);
            }
        } else {
            // The one-argument URLDecoder.decode uses the platform default charset, and a
            // malformed percent escape makes it throw IllegalArgumentException.
            IntentNavigator.openBrowser(context, ServerUrls.webBaseUrl() + "/mirovio" + URLDecoder.decode(url));
        }
    }
}
