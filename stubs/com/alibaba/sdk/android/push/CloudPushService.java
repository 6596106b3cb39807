package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Stand-in for the push SDK: the push channel the app reads its device id from.
 */
public interface CloudPushService {

    String getDeviceId();

    void register(Context context, CommonCallback callback);
}
