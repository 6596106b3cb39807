/*
 * Singleton that sends form POST, query GET and multipart upload requests through one shared
 * OkHttp client. Each method builds the request and enqueues it, returning at once; results arrive
 * in the caller's Callback. Parameters keep the map's insertion order.
 */
package com.syterex.hh.coingeneralize.utils.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求工具 (OkHttp). Callbacks run on OkHttp's thread.
 */
public class HttpUtil {
    private static HttpUtil instance;

    private OkHttpClient client;

    private HttpUtil() {
        client = new OkHttpClient();
    }

    /**
     * The first call creates the instance and its client, so all requests share one connection
     * pool.
     */
    public static synchronized HttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * POST a form; null values are left out.
     */
    public void doPost(String url, LinkedHashMap<String, String> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A map holding a=1 and b=null sends only a=1.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // Request.Builder.url throws IllegalArgumentException on a malformed url, synchronously
        // and before anything is enqueued.
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * GET with the params as query string; null values are left out.
     */
    public void doGet(String url, LinkedHashMap<String, String> params, Callback callback) {
        // HttpUrl.get also throws IllegalArgumentException for a malformed or non-http url.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // Values are percent-encoded; with a=1 then b=2 the url ends in ?a=1&b=2.
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Multipart upload of the file at path under the form field param.
     */
    public void doUpload(String url, String param, String path, Callback callback) {
        File file = new File(path);
        // The file is read only when the request body is written, so a missing file fails through
        // callback.onFailure rather than here.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(param, file.getName(), fileBody)
                .build();
        // The part's filename is the file's own name taken from the path.
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    public interface HttpReuqestCallBack {
        String onResponse(Call call, JSONObject response) throws JSONException;
    }
}
