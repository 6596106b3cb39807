package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the statistics SDK: tracking is turned off here, so this does nothing.
 */
public class StatService {

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTrack) {
    }
}
