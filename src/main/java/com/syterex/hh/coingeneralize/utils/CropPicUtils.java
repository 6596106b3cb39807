/*
 * Starts the camera, gallery and crop screens and resolves a picked image's file path. Two static
 * fields carry state from a request to its result handling: mOutputImage is the file the camera
 * writes into, outputUri the file the crop screen writes to. The usual order is a camera or album
 * request, then a crop method with that file or uri, then reading outputUri once the crop returns.
 */
package com.syterex.hh.coingeneralize.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照 / 相册选图 / 裁剪. Requests: 100 camera, 101 album, 102 crop (result in outputUri).
 */
public class CropPicUtils {
    private static final String AUTHORITY = "com.syterex.hh.coingeneralize.fileprovider";

    /**
     * Set by takePictureFromCamera before the camera starts and overwritten by the next call.
     */
    public static File mOutputImage;
    /**
     * Set by cropPicture; read it only after the crop request returns.
     */
    public static Uri outputUri;

    public static void takePictureFromCamera(Activity activity) {
        // A fixed name, so each new photo replaces the previous one.
        mOutputImage = new File(activity.getExternalCacheDir(), "output_image.jpg");
        try {
            // Deletes and recreates an empty file; any failure is only printed and the camera is
            // still started.
            if (mOutputImage.exists()) {
                mOutputImage.delete();
            }
            mOutputImage.getParentFile().mkdirs();
            mOutputImage.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(activity, AUTHORITY, mOutputImage);
        } else {
            imageUri = Uri.fromFile(mOutputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 100);
    }

    public static void takePictureFromAlum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Wraps a File in a FileProvider content URI before cropping.
     */
    public static void cropPictureHighVersion(Activity activity, File file) {
        cropPicture(activity, FileProvider.getUriForFile(activity, AUTHORITY, file));
    }

    /**
     * Passes any Uri through unchanged, such as a gallery result.
     */
    public static void cropPictureLowVersion(Activity activity, Uri uri) {
        cropPicture(activity, uri);
    }

    private static void cropPicture(Activity activity, Uri uri) {
        File cropFile = new File(activity.getExternalCacheDir(), "crop_image.png");
        if (cropFile.exists()) {
            cropFile.delete();
        }
        outputUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Asks for a 1:1 crop scaled to 300 by 300 pixels, written as PNG into outputUri.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false the image goes to outputUri instead of coming back as a bitmap in
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, 102);
    }

    /**
     * File path of a picture uri, null when it cannot be found.
     */
    public static String parsePicturePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // docId is "image:123"
                String id = docId.substring(docId.indexOf(':') + 1);
                // Keeps the part after the first colon, so docId image:123 queries row _ID 123;
                // other document authorities give null.
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{id});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the data column of the first row; null when the query gives no cursor, no rows or
     * throws, and the cursor is closed on every path.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
