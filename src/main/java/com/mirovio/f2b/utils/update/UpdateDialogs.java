/*
 * Builds the update and alert dialogs and turns the user's choices into Handler messages or a
 * finish broadcast. Accepting either update dialog first asks the handler to create a progress
 * bar, then starts UpdateDownloader, which reports its own outcome to the same handler. Declining
 * a forced update broadcasts AppConfig.finishAction, while declining an optional one sends
 * not_update.
 */
package com.mirovio.f2b.utils.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.mirovio.f2b.R;
import com.mirovio.f2b.b.AppConfig;

public class UpdateDialogs {

    public static void showForceUpdateDialog(final Context context, final Handler handler, final String apkUrl, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.msg_update_alert_title)
                .setMessage(context.getString(R.string.msg_update_alert_force_message) + "\n" + message)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel broadcasts the finish action and sends no handler message.
                        context.sendBroadcast(new Intent(AppConfig.finishAction));
                    }
                })
                .setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //创建下载进度条
                        handler.sendEmptyMessage(R.id.creat_update_pBar);
                        // 开启新线程下载安装包文件
                        new UpdateDownloader(context, handler).download(apkUrl);
                        // The download runs on its own thread, so the dialog closes right away.
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        // Not cancelable, so the back key and outside touches do not close it; only the two
        // buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showOptionalUpdateDialog(final Context context, final Handler handler, final String apkUrl, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.msg_update_alert_title)
                .setMessage(context.getString(R.string.msg_update_alert_message) + "\n" + message)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(R.id.not_update);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(R.id.creat_update_pBar);
                        new UpdateDownloader(context, handler).download(apkUrl);
                        dialog.dismiss();
                    }
                });
        // Set on the builder here, which has the same effect as the forced dialog's setCancelable.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * resId is the message string resource, and isInit decides whether confirming broadcasts
     * finishAction or sends not_update.
     */
    public static void showAlertDialog(final Context context, final Handler handler, int resId, final boolean isInit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_title)
                .setMessage(resId)
                .setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isInit) {
                            context.sendBroadcast(new Intent(AppConfig.finishAction));
                            // The return stops not_update from also being sent.
                            return;
                        }
                        handler.sendEmptyMessage(R.id.not_update);
                    }
                });
        builder.create().show();
    }
}
