package com.alibaba.sdk.android.push;

/**
 * Stand-in for the push SDK: result of registering the push channel.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
