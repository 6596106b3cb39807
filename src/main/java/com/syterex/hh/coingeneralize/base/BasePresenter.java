/*
 * Base for presenters that send HTTP requests through the HttpUtil singleton and hand the reply
 * back as a JSONObject. Each request method can show a WaitDialog before sending. When the reply
 * arrives, it reads the body and parses it into a JSONObject, then posts the caller's callback
 * through a Handler. Failures and bodies that do not parse produce a toast, and the callback is
 * not called. Subclasses name their endpoint through getService, which getUrl appends to the
 * configured server URL, and they start each parameter map from getParamsHashMap. doGet and
 * doUpload cast the constructor's context to Activity, so it must be an Activity for them.
 */
package com.syterex.hh.coingeneralize.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.NetUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;
import com.syterex.hh.coingeneralize.widget.WaitDialog;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共访问网络请求类 目前基于HttpUtil
 */
public abstract  class  BasePresenter {
    protected Context mContext;
    /**
     * handler切换到主线程
     */
    private Handler myHandler = new Handler();

    /**
     * One dialog per presenter, reused by every request that asks for progress.
     */
    WaitDialog waitDialog;

    public BasePresenter(Context context) {
        mContext = context;
        waitDialog = new WaitDialog(context);
    }

    /**
     * 封装的一层网络请求
     * @param url
     * @param params
     * @param isShowProgress 是否需要显示进度条
     * @param callback
     */
    protected void doPost(String url, LinkedHashMap<String,String> params, final boolean isShowProgress, final HttpUtil.HttpReuqestCallBack callback) {
        // Unlike doGet, no network-state check is made before sending.
        if (isShowProgress) {
            waitDialog.show();
        }
        HttpUtil.getInstance(mContext).doPost(url, params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Dialog and toast work is posted through myHandler instead of running on the
                // thread that delivers the OkHttp callback.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowProgress && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        Toast.makeText(mContext, "服务器开小差，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                if (isShowProgress && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                try {
                    // OkHttp lets body().string() be read only once and loads the whole reply into
                    // memory; text that is not a JSON object throws JSONException below.
                    final String str= response.body().string();
                    final JSONObject jsonObject = new JSONObject(str);
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A JSONException thrown by the callback while it reads fields is
                                // only printed, so the caller gets no further signal.
                                callback.onResponse(call, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // An unparsable body ends here, and the user sees the request-error toast
                    // instead of any callback.
                    e.printStackTrace();
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,"请求异常",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * doGet请求
     * @param url
     * @param params
     * @param isShowProgress 是否需要显示进度条
     * @param callback
     */
    protected void doGet(String url, LinkedHashMap<String, String> params, final boolean isShowProgress, final HttpUtil.HttpReuqestCallBack callback) {
        // A state of -1 is treated as offline: nothing is sent, no dialog shows and the callback
        // never fires.
        if (NetUtil.getNetWorkState(mContext) == -1) {
            Toast.makeText(mContext, "网络异常,请检查网络配置", Toast.LENGTH_LONG).show();
        } else {
            if (isShowProgress) {
                waitDialog.show();
            }
            HttpUtil.getInstance(mContext).doGet(url, params,new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowProgress && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                            Toast.makeText(mContext, "服务器开小差，请稍后再试", Toast.LENGTH_SHORT).show();

                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    if (isShowProgress && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // Read before the try so the raw text is still in scope for logging when
                    // parsing fails.
                    final String str= response.body().string();

                    try {
                        final JSONObject jsonObject = new JSONObject(str);
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Drops the result if the activity is already finishing, so
                                    // replies arriving after the screen closes do not reach the
                                    // callback; the cast needs mContext to be an Activity.
                                    if (!((Activity)mContext).isFinishing()) {
                                        callback.onResponse(call, jsonObject);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parse failures reach the UI thread through runOnUiThread rather
                                // than myHandler, and the raw body is logged under the tag
                                // exception.
                                Toast.makeText(mContext,"请求异常",Toast.LENGTH_SHORT).show();
                                LogUtil.i("exception",str);
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * A failed upload closes the wait dialog and shows a toast; the callback only runs on a reply.
     */
    protected void doUpload(String url,String param,String path, final boolean isShowProgress, final HttpUtil.HttpReuqestCallBack callback) {
        if (isShowProgress) {
            waitDialog.show();
        }
        // param and path are passed to HttpUtil.doUpload as given; the reply is handled the same
        // way doGet handles it, but without the isFinishing check.
        HttpUtil.getInstance(mContext).doUpload(url, param, path,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("upload","加载失败");
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowProgress && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        Toast.makeText(mContext, "服务器开小差，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                if (isShowProgress && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // Kept in a variable outside the parse so the catch block can log the exact text
                // that failed.
                final String result = response.body().string();
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onResponse(call, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,"请求异常",Toast.LENGTH_SHORT).show();
                            LogUtil.i("exception",result);
                        }
                    });
                }
            }
        });

    }
    /**
     * 服务字段 子类实现填写
     */
    public abstract String getService();

    /**
     * 获取url
     * @return
     */
    protected String getUrl(){
            // With server URL S and a getService value of X, the result is S?service=X; the
            // service value is appended as is, with no encoding.
            return Config.getInstance().getServer_url() +"?service="+getService();
    }

    /**
     * 网络传参集合 传递给Http工具类
     * @return
     */
    protected LinkedHashMap<String, String> getParamsHashMap(){
        // LinkedHashMap keeps insertion order, so these two entries come first and subclass
        // additions follow in the order they are put.
        LinkedHashMap<String, String> paramsHashMap = new LinkedHashMap<String, String>();
        // A fixed api_edition value is sent with every request built from this map.
        paramsHashMap.put("api_edition", "2018-03-20");
        // A new map is built on each call, so one request's added entries never leak into another
        // request.
        paramsHashMap.put("random", Config.getUUID());
        return paramsHashMap;
    }

}
