/*
 * Logs at info level, substituting the text "null" when the message is null.
 */
package com.syterex.hh.coingeneralize.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
