package com.quicksdk;

/**
 * Stand-in for the QuickSDK channel SDK's settings, which cannot be had here: it keeps the
 * orientation it is given.
 */
public class QuickSDK {
    private static final QuickSDK sInstance = new QuickSDK();
    private boolean mIsLandScape = false;

    public static QuickSDK getInstance() {
        return sInstance;
    }

    public void setIsLandScape(boolean isLandScape) {
        mIsLandScape = isLandScape;
    }
}
