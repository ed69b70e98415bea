/*
 * Writes at info level through android.util.Log, using the tag "VLC" when none is given, and
 * writes nothing while DEBUG is false.
 */
package org.videolan.vlc.util;

import android.util.Log;

/**
 * The player's log, written only while BuildConfig.DEBUG.
 */
public class LogUtils {
    private static final String TAG = "VLC";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }
}
