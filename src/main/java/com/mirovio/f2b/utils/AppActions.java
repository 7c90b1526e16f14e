package com.mirovio.f2b.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.b.UrlPaths;
import com.mirovio.f2b.entity.Item;

/**
 * Actions that leave the current screen (pickers, dialer, pages) and facts about the app and
 * the phone.
 */
public class AppActions {

	/**
	 * Request codes of the pickers; ABrowserActivity and ChatActivity handle these.
	 */
	private static final int REQUEST_CAMERA = 100;
	private static final int REQUEST_GALLERY = 300;
	private static final int REQUEST_CAMERA_CROP = 500;

	/**
	 * Sent as "system" with every request.
	 */
	public static String getSystemInfo() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * "model|system|width*height", for the page that asks (JS type 45).
	 */
	public static String getPhoneInfo(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return Build.MODEL + "|" + getSystemInfo() + "|" + dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void callPhone(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/**
	 * Picks a picture; the result comes back under request code 300.
	 */
	public static void openGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Takes a photo into FileUtils.getCacheFile("temp") and keeps its "file:///" URI under the
	 * SpHelper key "media.file.path". The result comes back under 500 when it is to be cropped,
	 * else 100. mediaType 1 is a photo, the only kind callers ask for.
	 */
	public static void openCamera(Activity activity, int mediaType, boolean crop) {
		Uri uri = Uri.fromFile(FileUtils.getCacheFile("temp"));
		SpHelper.putString(activity, "media.file.path", uri.toString());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, crop ? REQUEST_CAMERA_CROP : REQUEST_CAMERA);
	}

	/**
	 * Opens a screen of the bottom menu: 0 home, 1 scanner, 2 mine; finish closes the caller.
	 */
	public static void openTabPage(Activity activity, int index, boolean finish) {
		if (index == 1) {
			IntentNavigator.openScanner(activity);
		} else if (index == 2) {
			IntentNavigator.openMine(activity);
		} else {
			IntentNavigator.openMain(activity);
		}
		if (finish) {
			activity.finish();
		}
	}

	/**
	 * The cart page, reloaded whenever it is shown again (as BaseActivity's cart button does).
	 */
	public static void openShoppingCart(Activity activity) {
		IntentNavigator.openBrowserAutoLoad(activity, ServerUrls.webBaseUrl() + UrlPaths.shopCartListPath);
	}

	/**
	 * Opens the address in the phone's own browser.
	 */
	public static void openUrl(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Opens the address in the app's browser, with the title as the page item's title.
	 */
	public static void openUrlWithTitle(Activity activity, String url, String title) {
		Item item = new Item();
		item.setTitle(title);
		item.setUrl(url);
		IntentNavigator.openBrowserWithItem(activity, item, url);
	}

	/**
	 * Opens the address in the app's browser.
	 */
	public static void openPage(Activity activity, String url) {
		IntentNavigator.openBrowser(activity, url);
	}
}
