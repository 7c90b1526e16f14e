/*
 * Static helpers for choosing, resolving and uploading images. showUploadChooser offers the album
 * or the camera, optionally through the Crop library. resolveImagePath turns an activity result
 * into a local file path, or starts a square crop and returns an empty string. The camera path is
 * shared through the "media.file.path" preference, and every crop writes to the cache file named
 * "crop". handlePickedImage and uploadImage wrap a path in a JsCallBackParam and pass it with the
 * handler to JSUploadFile.upload.
 */
package com.mirovio.f2b.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.ArrayAdapter;

import com.mirovio.f2b.R;
import com.mirovio.f2b.ui.activity.html.JSUploadFile;
import com.mirovio.f2b.ui.activity.html.JsCallBackParam;
import com.mirovio.f2b.utils.AppActions;
import com.mirovio.f2b.utils.FileUtils;
import com.mirovio.f2b.utils.SpHelper;
import com.mirovio.f2b.utils.ToastUtils;
import com.soundcloud.android.crop.Crop;

public class ImageUploadHelper {

    /**
     * With crop set, the album choice goes through Crop.pickImage instead of the plain gallery,
     * and the flag is passed on to openCamera.
     */
    public static void showUploadChooser(final Activity activity,
                                         final boolean crop) {
        CharSequence[] choose = new CharSequence[2];
        choose[0] = "手机相册";
        choose[1] = "手机拍照";
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setIcon(android.R.drawable.ic_menu_more);
        dialogBuilder.setTitle(R.string.upload_file);
        dialogBuilder.setAdapter(new ArrayAdapter<CharSequence>(activity,
                        android.R.layout.simple_dropdown_item_1line, choose),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into choose, so 0 runs the album action and 1 the
                        // camera action; reordering the array swaps them.
                        switch (which) {
                            case 0:
                                // 选图片
                                if (crop) {
                                    Crop.pickImage(activity);
                                } else {
                                    AppActions.openGallery(activity);
                                }
                                break;
                            case 1:
                                // 拍照
                                AppActions.openCamera(activity, 1, crop);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // The listener is empty because an AlertDialog button already dismisses the dialog on
        // click.
        dialogBuilder.setNegativeButton(R.string.Cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    public static void handlePickedImage(Context context, Handler handler, Intent intent) {
        // A missing intent, a missing data URI or an empty data string is rejected with a toast
        // before any type check, so getFileType never receives null.
        if (intent == null || intent.getData() == null
                || intent.getDataString() == null
                || "".equals(intent.getDataString())) {
            ToastUtils.showToast(context,
                    R.string.upload_file_to_exception);
            return;
        }
        // The type is judged from the data string. Anything not reported as "image" gets a toast
        // and nothing is uploaded.
        String type = FileUtils.getFileType(intent.getDataString(), false);
        if (!"image".equals(type)) {
            ToastUtils.showToast(context,
                    "请选择图片文件上传");

        } else {
            String path = FileUtils.getPathFromUri(intent.getData());
            System.out.println("图片的路径和名字–>" + path);
            JsCallBackParam callBackParam = new JsCallBackParam();
            // Unlike uploadImage, the type here cannot be chosen by the caller.
            callBackParam.setType("8");// 固定值
            callBackParam.setName(path);
            JSUploadFile.upload(callBackParam, handler);
        }
    }

    /**
     * 以给定类型上传指定路径的图片
     */
    public static void uploadImage(Context context, Handler handler, String type, String path) {
        // No type or null check is made here, so the caller supplies a path already known to be an
        // image.
        System.out.println("图片的路径和名字–>" + path);
        JsCallBackParam callBackParam = new JsCallBackParam();
        callBackParam.setType(type);
        callBackParam.setName(path);

        JSUploadFile.upload(callBackParam, handler);
    }

    /**
     * Returns an empty string unless the result is RESULT_OK and the request produced a path. The
     * 500 and Crop.REQUEST_PICK branches only start a crop, so the path comes back later under
     * Crop.REQUEST_CROP.
     */
    public static String resolveImagePath(Activity activity, int requestCode, int resultCode, Intent intent) {
        String imgPath = "";
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 300) {
                // 相册
                if (null != intent) {
                    imgPath = FileUtils.getPathFromUri(intent.getData()); // 图片文件路径
                }
            } else if (requestCode == 100) {// 拍照
                imgPath = SpHelper.getString(activity, "media.file.path").replaceFirst("file:///", "/").trim();
            } else if (requestCode == 500) { // 裁剪已保存的媒体文件
                // Crops the saved camera file into the shared crop cache file.
                Uri sourceUri = Uri.parse(SpHelper.getString(activity, "media.file.path"));
                new Crop(sourceUri).output(Uri.fromFile(FileUtils.getCacheFile("crop"))).asSquare().start(activity);
            } else if (requestCode == Crop.REQUEST_PICK) { // 选择交给本地裁缝
                Uri sourceUri = Uri.fromFile(FileUtils.getCacheFile("crop"));
                // The picked image becomes the crop source and the same cache file is the target,
                // so every crop route ends in one file.
                new Crop(intent.getData()).output(sourceUri).asSquare().start(activity);
            } else if (requestCode == Crop.REQUEST_CROP) { // 结果
                // Each crop writes to this one cache file, so a new crop result replaces the
                // previous one.
                imgPath = FileUtils.getCacheFile("crop").getPath();
            }
        }
        return imgPath;
    }


    /**
     * True only when the URI authority equals the media documents provider; a null uri throws
     * NullPointerException.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri
                .getAuthority());
    }

}
