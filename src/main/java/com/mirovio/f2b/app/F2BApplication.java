/*
 * Application subclass that, at startup, starts the Proxy SDK, configures the shared ImageLoader,
 * prepares an external cache folder and starts a one-shot location request. It then fills public
 * static fields with device, screen, cache and location data. Other code reads these fields and
 * getInstance directly, so they hold real values only after onCreate has run. The location
 * listener updates location, address and locationSuccess when the first result arrives, broadcasts
 * "location_action" and then stops the client. Device and unique ids are resolved lazily and
 * cached both in static fields and through UserSession.
 */
package com.mirovio.f2b.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mirovio.f2b.b.AppConfig;
import com.mirovio.f2b.utils.LocationUtils;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.widget.util.KeyDigest;
import com.mato.sdk.proxy.Proxy;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class F2BApplication extends Application {

    private static final String TAG = "F2BApplication";

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static F2BApplication instance;

    public static String deviceId;
    public static String screenSize = "";
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    private boolean ready = false;//是否配置

    //地理位置
    public static String location = "";
    public static String address = "";
    /**
     * Stays false until the listener receives a GPS or network fix; a failed attempt sets it back
     * to false.
     */
    public static boolean locationSuccess = false;

    //存储
    public static String cachePath = "";

    //唯一id
    public static String uniqueId = "";

    /**
     * These point at Android/data/<package> under external storage and its cache subfolder;
     * externalCacheDir stays null when storage is not mounted or the folder cannot be created.
     */
    protected File externalAppDir;
    protected File externalCacheDir;

    private LocationClient locationClient;

    public static F2BApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //启动代理
        Proxy.supportWebview(this);
        Proxy.start(this);
        configImageLoader();

        instance = this;

        //在SD卡上创建缓存目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            if (externalStorageDir != null) {
                externalAppDir = new File(externalStorageDir.getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName());
            }
            if (externalAppDir != null) {
                externalCacheDir = new File(externalAppDir.getAbsolutePath() + File.separator + "cache");
                // success stays true when the folder already exists, so only a failed mkdirs nulls
                // the field and makes getCacheDir fall back to the internal folder.
                boolean success = true;
                if (!externalCacheDir.exists()) {
                    success = externalCacheDir.mkdirs();
                }
                if (!success) {
                    externalCacheDir = null;
                }
            }
        }

        //注册地理信息
        locationClient = new LocationClient(this);
        // The listener is registered before startLocation so the first result reaches it.
        locationClient.registerLocationListener(locationListener);
        startLocation();

        // uniqueId takes whatever getImeiKey returns here; getUniqueId generates a key only when
        // that value is empty.
        deviceId = resolveDeviceId();
        uniqueId = UserSession.getImeiKey(this);
        screenSize = getScreenSize();
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        // Runs after the external cache setup above, so it records the external folder when it
        // exists and the internal cache folder otherwise.
        cachePath = getCacheDir().toString();

        // These startup values come from LocationUtils before any new fix arrives; the listener
        // overwrites them on success.
        location = LocationUtils.getLocation(getApplicationContext());
        address = LocationUtils.getAddress(getApplicationContext());
    }
    /**
     * Handles one result and then unregisters itself. Only GPS and network fix types count as
     * success; they are saved through LocationUtils before the static fields are re-read from it.
     * "location_action" is broadcast on success and on failure alike, so receivers must check
     * locationSuccess. startLocation does not register this listener again, so a later call to it
     * brings no updates into these fields.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                Log.i(TAG, "当前的经度是" + location.getLongitude() + "当前的纬度是" + location.getLatitude());
                LocationUtils.saveLocation(getApplicationContext(), location);
                F2BApplication.location = LocationUtils.getLocation(getApplicationContext());
                F2BApplication.address = LocationUtils.getAddress(getApplicationContext());
                locationSuccess = true;
            } else {
                Log.i(TAG, "获取地理位置失败");
                locationSuccess = false;
            }
            Intent intent = new Intent();
            intent.setAction("location_action");
            sendBroadcast(intent);
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
            }
        }
    };

    /**
     * Thread priority NORM_PRIORITY - 2 works out to 5 - 2 = 3, and the disk cache limit is 100 *
     * 1024 * 1024 = 104857600 bytes. Disk files are named by the MD5 of the image URI, LIFO serves
     * the newest requests first, and the memory cache keeps one size per image. initImageLoader
     * builds the same configuration.
     */
    private void configImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取缓存地址
     */
    @Override
    public File getCacheDir() {
        // externalCacheDir is null before onCreate's setup and after a failed mkdirs, so in those
        // cases callers get the platform's internal cache folder.
        return (externalCacheDir != null) ? externalCacheDir : super.getCacheDir();
    }

    /**
     * Built once and cached in the static field: width 1080 and height 1920 give "1080*1920".
     * While the field is non-empty, later display changes are not reflected.
     */
    public String getScreenSize() {
        if (TextUtils.isEmpty(screenSize)) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            StringBuffer buffer = new StringBuffer();
            buffer.append(width).append("*").append(height);
            screenSize = buffer.toString();
        }
        return screenSize;
    }

    /**
     * Reads the display metrics on every call, unlike the static screenWidth and screenHeight that
     * onCreate sets once.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Returns the cached static value when set. Otherwise it takes the IMEI stored through
     * UserSession, and only when that is null or empty does it ask TelephonyManager, falling back
     * to the Wi-Fi MAC address; the result is then stored with saveImei. If both sources give
     * null, deviceId stays null, so the next call repeats the lookup.
     */
    public String resolveDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            String imei = UserSession.getImei(this);
            if (imei == null || imei.equals("")) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                imei = telephonyManager.getDeviceId();
                if (imei == null || "".equals(imei)) {
                    imei = wifiInfo.getMacAddress();
                }
                UserSession.saveImei(this, imei);
            }
            deviceId = imei;
        }
        return deviceId;
    }

    /**
     * Returns the cached key, or else the stored one from getImeiKey. Only when both are empty
     * does it digest the device id joined with the current milliseconds (for example "abc" and 42
     * give "abc42"). It stores the result, so onCreate's getImeiKey read can find it later.
     */
    public String getUniqueId() {
        if (TextUtils.isEmpty(uniqueId)) {
            String key = UserSession.getImeiKey(this);
            if (TextUtils.isEmpty(key)) {
                key = KeyDigest.digest(resolveDeviceId() + System.currentTimeMillis());
                UserSession.saveImeiKey(this, key);
            }
            uniqueId = key;
        }
        return uniqueId;
    }

    /**
     * Options are applied before start so the client uses them. requestLocation runs only when the
     * client reports it has started; otherwise a debug line is logged.
     */
    public void startLocation() {
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd0911"); // 返回的定位结果是百度经纬度，默认值gcj02
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        locationClient.setLocOption(option);
        // 启动定位
        locationClient.start();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            Log.d("LocSDK_5.0", "locClient is null or not started");
        }
    }

    /**
     * Static variant for callers that only have a Context; its settings match configImageLoader.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 获取渠道值
     *
     * @return channel
     */
    public String getChannel() {
        String channelValue = "";
        try {
            try {
                ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(
                        getPackageName(), PackageManager.GET_META_DATA);

                // metaData is null when the manifest declares no meta-data; the
                // NullPointerException this throws is absorbed by the outer catch, which returns
                // "". An Integer value becomes text by concatenation (12 becomes "12"), and any
                // other type leaves "".
                Object value = appInfo.metaData.get(AppConfig.channelKey);
                if (null != value) {
                    if (value instanceof Integer) {
                        channelValue += (Integer) value;
                    } else if (value instanceof String) {
                        channelValue = (String) value;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "获取渠道版本值错误-->" + e);
            }

        } catch (Throwable e) {
        }
        return channelValue;
    }


}
