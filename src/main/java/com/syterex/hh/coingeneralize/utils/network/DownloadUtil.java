/*
 * Singleton that downloads a url to a file with one shared OkHttp client and reports back through
 * a listener. The request runs asynchronously; the body is streamed to dir/fileName in 8 KB chunks
 * on OkHttp's thread, while a main-looper handler delivers progress, success or failure. Any
 * failure after the response arrives deletes the partial file before reporting.
 */
package com.syterex.hh.coingeneralize.utils.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载 (OkHttp). The listener is called on the main thread.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;

    private OkHttpClient client;
    private Handler handler;

    private DownloadUtil() {
        client = new OkHttpClient();
        // Handler bound to the main looper; every listener call is posted through it.
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * Downloads url into dir/fileName.
     */
    public void download(String url, final String dir, final String fileName, Context context, final OnDownloadListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-http url,
            // which is reported through the listener instead of thrown to the caller.
            request = new Request.Builder().url(url).build();
        } catch (final Exception e) {
            postFailed(listener, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                File file = new File(dir, fileName);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status goes through the same catch, so onDownloadFailed
                        // receives the status code in its message.
                        throw new IOException("HTTP " + response.code());
                    }
                    File folder = new File(dir);
                    if (!folder.exists() && !folder.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length; then the total > 0
                    // check skips all progress updates.
                    long total = body.contentLength();
                    is = body.byteStream();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int last = -1;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Long arithmetic keeps sum * 100 from overflowing; 51200 of 204800
                            // bytes gives 25.
                            final int progress = (int) (sum * 100 / total);
                            // Posts only when the whole percent changes, one update per percent
                            // instead of one per chunk.
                            if (progress != last) {
                                last = progress;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    }
                    fos.flush();
                    // Closed and nulled before success is posted, so the file is complete when the
                    // listener sees it and finally does not close it twice.
                    fos.close();
                    fos = null;
                    final File done = file;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(done);
                        }
                    });
                } catch (Exception e) {
                    // Removes any partial file; the listener then sees the exception.
                    file.delete();
                    postFailed(listener, e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Releases the connection back to the client on every path.
                    response.close();
                }
            }
        });
    }

    private void postFailed(final OnDownloadListener listener, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(e);
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
