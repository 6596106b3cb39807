package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Stand-in for the push SDK: init makes a device id (random, kept in memory only) and register
 * reports success with it. Nothing is sent anywhere.
 */
public class PushServiceFactory {

    private static String deviceId;

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public String getDeviceId() {
            return id();
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            if (callback != null) {
                callback.onSuccess(id());
            }
        }
    };

    public static synchronized void init(Context context) {
        id();
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static synchronized String id() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return deviceId;
    }
}
