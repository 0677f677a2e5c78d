/*
 * Passes messages straight to android.util.Log at error and debug level.
 */
package com.utils;

import android.util.Log;

public class log {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
