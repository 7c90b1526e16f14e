/*
 * Downloads an APK on a background thread, writes it to a fixed file in the external storage root,
 * then hands it to the system installer. Each failure (no response, no body, unmounted storage,
 * less than 5 MB free, or any exception) sends one message code to the handler and stops the
 * download. installApk runs on the handler's thread: it copies a preferences file into app
 * storage, resets some UserInfo preferences, hides the progress bar, opens the installer and
 * broadcasts the finish action.
 */
package com.mirovio.f2b.utils.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.chinawidth.zzmandroid.net.HttpManager;
import com.mirovio.f2b.R;
import com.mirovio.f2b.b.AppConfig;
import com.mirovio.f2b.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class UpdateDownloader {

    private final String logTag = "UpdateDownUtil";
    private Context context;
    private Handler handler;

    public UpdateDownloader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 下载安装包文件
     *
     * @param apkUrl
     */
    public void download(final String apkUrl) {
        // 开启新线程下载安装包文件
        new Thread() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    // A null response is reported as down_file_fail.
                    HttpResponse response = HttpManager.getInstance().getResponse(apkUrl);
                    if (response == null) {
                        handler.obtainMessage(R.id.down_file_fail).sendToTarget();
                        return;
                    }
                    is = response.getEntity().getContent();
                    if (is == null) {
                        handler.obtainMessage(R.id.down_file_fail).sendToTarget();
                        return;
                    }
                    File file = null;
                    //判断SD卡是否存在
                    if (Environment.getExternalStorageDirectory() == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        handler.obtainMessage(R.id.no_sdcard).sendToTarget();
                        return;
                    } else if (!hasEnoughSpace(Environment.getExternalStorageDirectory())) {
                        handler.obtainMessage(R.id.sdcard_is_full).sendToTarget();
                        return;
                    } else {
                        // With a fixed name, each download replaces the previous package.
                        file = new File(Environment.getExternalStorageDirectory(), "Sampleshop_update.apk");
                    }
                    // Deleting and recreating the file means writing always starts from an empty
                    // file.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until the end of the stream, with no progress
                    // messages.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    //开始安装
                    installApk(file);
                } catch (Exception e) {
                    // Any exception, including an I/O error partway through the copy, becomes
                    // down_file_fail, and the partial file is left in place.
                    handler.obtainMessage(R.id.down_file_fail).sendToTarget();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        Log.e(logTag, e.toString());
                    }
                }
            }
        }.start();
    }

    private void installApk(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies the certification preferences file into the app's files directory
                    // under a name prefixed with the package name, before the installer opens.
                    File fromFile = new File("data/data/"+context.getPackageName()+"/shared_prefs/certification.xml");
                    File toFile = new File(context.getFilesDir(), context.getPackageName()+"certification.xml");
                    FileUtils.copyFile(fromFile, toFile);

                    SharedPreferences mPrefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    // Resets count to 0 and isGuide to true in UserInfo; commit writes
                    // synchronously.
                    editor.putInt("count", 0);
                    editor.putBoolean("isGuide", true);
                    editor.commit();
                } catch (Exception e) {
                    // On failure the hide message is sent here and again below, and the
                    // installation still goes ahead.
                    handler.obtainMessage(R.id.update_pBar_hide).sendToTarget();
                }
                handler.obtainMessage(R.id.update_pBar_hide).sendToTarget();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file URI with the package-archive MIME type opens the system installer.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
                // The finish action is broadcast only after the installer activity has been
                // started.
                context.sendBroadcast(new Intent(AppConfig.finishAction));
            }
        });
    }

    private boolean hasEnoughSpace(File path) {
        //SD卡检测
        int space = 5;
        StatFs statFs = new StatFs(path.getPath());
        long byteSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        // Requires at least 5 MB free. Example: 1000 free blocks of 4096 bytes are 4,096,000
        // bytes, below 5,242,880, so the check fails.
        return blocks * byteSize >= space * 1024 * 1024;
    }
}
