package com.mob;

import android.content.Context;

/**
 * Stand-in for the share SDK's entry point: it only keeps the application context.
 */
public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
