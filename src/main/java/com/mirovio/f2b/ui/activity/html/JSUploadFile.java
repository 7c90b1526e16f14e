/*
 * Reads the image file named in callBackParam, re-encodes it as a JPEG first when it is larger
 * than 300 KB, and returns its bytes to the page as Base64 text. The result is posted through the
 * handler as js_callback_function. Any error posts js_upload_file_failed instead. Whenever the
 * name is non-empty, the source file is deleted afterwards, so only a file that may be removed
 * should be passed.
 */
package com.mirovio.f2b.ui.activity.html;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.mirovio.f2b.R;
import com.mirovio.f2b.utils.FileUtils;
import com.mirovio.widget.util.Base64Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JSUploadFile {

    @SuppressLint("SimpleDateFormat")
    public static void upload(JsCallBackParam callBackParam, Handler handler) {
        String fileName = callBackParam.getName();
        // An empty name sends no message at all, so the page receives neither success nor failure.
        if(!"".equals(fileName)){
            String timestamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
            String imageName = "mirovio_" + timestamp + ".jpg";
            File sourceFile = new File(fileName);
            FileInputStream fileInputStream = null;
            try {
                // 源文件大于300kb，压缩处理
                if (sourceFile.length() > 1024 * 300) {
                    Bitmap bitmap = FileUtils.decodeBitmap(sourceFile);
                    File newFile = new File(Environment.getExternalStorageDirectory(), imageName);
                    FileOutputStream fos = new FileOutputStream(newFile);
                    // Closing in finally makes sure the JPEG is fully written before it is opened
                    // again for reading.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }
                    fileInputStream = new FileInputStream(newFile);
                    fileName = newFile.getAbsolutePath();
                    // The long length goes through parseInt, so a file larger than
                    // Integer.MAX_VALUE bytes throws and takes the failure path.
                    int size = Integer.parseInt(String.valueOf(newFile.length()));
                    // The temporary JPEG is unlinked after its stream is opened; on Android's
                    // Linux filesystem the open stream can still read the data. The name reported
                    // back is this temporary path, not the source path.
                    newFile.delete();
                    byte[] buffer = new byte[size];
                    fileInputStream.read(buffer);
                    String strContent = Base64Utils.encode(buffer);
                    callBackParam.setText(strContent);
                    callBackParam.setName(fileName);
                    // The caller's param object is filled in and posted as is: Base64 text in
                    // text, path in name.
                    handler.obtainMessage(R.id.js_callback_function, callBackParam).sendToTarget();
                } else { // 源文件小于300kb，不做任何处理
                    fileInputStream = new FileInputStream(sourceFile);
                    fileName = sourceFile.getAbsolutePath();
                    int size = Integer.parseInt(String.valueOf(sourceFile.length()));
                    byte[] buffer = new byte[size];
                    fileInputStream.read(buffer);
                    String strContent = Base64Utils.encode(buffer);
                    callBackParam.setText(strContent);
                    callBackParam.setName(fileName);
                    handler.obtainMessage(R.id.js_callback_function, callBackParam).sendToTarget();// 处理回调函数
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(R.id.js_upload_file_failed);
            } finally {
                // The source file is removed whatever happened, including on failure.
                if(sourceFile!=null){
                    sourceFile.delete();
                }
                if(fileInputStream!=null)
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    }
}
