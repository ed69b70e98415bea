package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;

/**
 * Static calls between the Java side and the engine's native half.
 */
public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static final String KEY_VERSION = "installedVersion";

    private static String sGoogleObbState = "";
    private static ZipResourceFile sGoogleObbFile = null;

    /** Hands an event to the game's Lua side, through the native half, on the GL thread. */
    public static void CallLuaHandle(final String name, final String value) {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeCallLuaHandle(name, value);
            }
        });
    }

    /** Keeps the expansion-file download state, which the engine reads with the getter. */
    public static void setGooGleObbState(String state) {
        sGoogleObbState = state;
    }

    public static String getGooGleObbState() {
        return sGoogleObbState;
    }

    /** Opens the downloaded expansion file afresh; the engine reads its assets from it. */
    public static void resetGoogleObbFile() {
        try {
            Context context = Cocos2dxActivity.getContext();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sGoogleObbFile = APKExpansionSupport.getAPKExpansionZipFile(context, pi.versionCode, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before the hot-update library is looked for: once the installed version differs from
     * the one recorded at the last start, the update library that an earlier version copied into
     * the app's libs folder is removed, and the new version is recorded.
     */
    public static void CheckVersion(Context context) throws Exception {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String version = pi.versionName + "/" + pi.versionCode;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!version.equals(prefs.getString(KEY_VERSION, null))) {
            new File(context.getDir("libs", 0), "libTerransForceUpdate.so").delete();
            prefs.edit().putString(KEY_VERSION, version).commit();
        }
    }

    private static native void nativeCallLuaHandle(String name, String value);
}
