package com.obrevex.commonlib.utils;

import android.util.Log;

public class DebugUtils {
    private static final String TAG = "H5Speed";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
