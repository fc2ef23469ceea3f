/*
 * Downloads an update package into the app's external files folder as updata.apk, and builds the
 * intent that opens such a file with the package installer. The download runs on the caller's
 * thread. The callback hears success only after the whole body is written; any error reaches the
 * caller as an exception.
 */
package com.aldevio.cordova;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.cordova.CallbackContext;

// 下载与安装更新包
public class DownHelper {

    public static void getFileFromServer(Activity activity, String path, CallbackContext callbackContext)
            throws Exception {
        // Every download uses this one name, so it replaces the previous package.
        File file = new File(activity.getExternalFilesDir(null), "updata.apk");
        InputStream is = new URL(path).openStream();
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }
        fos.close();
        is.close();
        callbackContext.success();
    }

    /**
     * Starts nothing itself; the caller must start the returned intent. NEW_TASK lets a
     * non-activity context start it.
     */
    public static Intent installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        return intent;
    }
}
