/*
 * Lazily created singleton whose one operation hands an apk file to the system package installer.
 * installApp builds a view intent for the file, picking a URI form by platform level, and reports
 * success only when starting the activity did not throw.
 */
package com.syterex.hh.coingeneralize.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用安装
 */
public class AppStateUtils {
    private static AppStateUtils appState;

    private AppStateUtils() {
    }

    public static synchronized AppStateUtils getAppState() {
        if (appState == null) {
            appState = new AppStateUtils();
        }
        return appState;
    }

    /**
     * Starts the package installer for the apk; false when the file is missing or the start fails.
     */
    public boolean installApp(Context context, String apkPath) {
        try {
            File file = new File(apkPath);
            if (!file.exists()) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, "com.syterex.hh.coingeneralize.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Needed when context is not an activity, such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
