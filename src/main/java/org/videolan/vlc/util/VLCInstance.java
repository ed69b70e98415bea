package org.videolan.vlc.util;

import android.content.Context;

import org.videolan.libvlc.LibVLC;

/**
 * The one LibVLC of the app, made on first use.
 */
public class VLCInstance {
    private static LibVLC sLibVLC = null;

    public static synchronized LibVLC get(Context context) {
        if (sLibVLC == null) {
            sLibVLC = new LibVLC(context.getApplicationContext(), VLCOptions.getLibOptions());
        }
        return sLibVLC;
    }
}
