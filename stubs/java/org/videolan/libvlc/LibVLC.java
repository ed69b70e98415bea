package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

/**
 * Plain stand-in for libVLC, whose player is native code built for Android devices and cannot run
 * here: the library instance, keeping the options it is made with.
 */
public class LibVLC {
    private final ArrayList<String> mOptions;

    public LibVLC(Context context, ArrayList<String> options) {
        mOptions = options;
    }
}
