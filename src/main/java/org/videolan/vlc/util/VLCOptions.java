package org.videolan.vlc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.videolan.libvlc.MediaPlayer;

/**
 * The player's settings, read from the app's default preferences.
 */
public class VLCOptions {
    private static final String AOUT_AUDIOTRACK = "android_audiotrack";
    private static final String AOUT_OPENSLES = "opensles_android";

    public static ArrayList<String> getLibOptions() {
        ArrayList<String> options = new ArrayList<String>();
        // Keeps the pitch when the playback speed changes.
        options.add("--audio-time-stretch");
        if (BuildConfig.DEBUG) {
            options.add("-vv");
        }
        return options;
    }

    /** The audio output: OpenSL ES when the "aout" setting asks for it, else AudioTrack. */
    public static String getAout(SharedPreferences pref) {
        return "opensles".equals(pref.getString("aout", null)) ? AOUT_OPENSLES : AOUT_AUDIOTRACK;
    }

    /** An equalizer while the "equalizer_enabled" setting is on, else none. */
    public static MediaPlayer.Equalizer getEqualizer(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("equalizer_enabled", false) ? MediaPlayer.Equalizer.create() : null;
    }
}
