/*
 * Resource helpers: a color lookup through the support library, and writing a bitmap to a cache
 * file as PNG.
 */
package com.syterex.hh.coingeneralize.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 资源工具
 */
public class ResoucesUtil {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Saves the bitmap as PNG in the external cache dir (or the cache dir) and returns its path,
     * "" on failure.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache dir is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored; a false result means nothing
            // usable was written.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return "";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
