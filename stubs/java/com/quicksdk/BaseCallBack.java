package com.quicksdk;

/**
 * Stand-in for the QuickSDK channel SDK's callback, which cannot be had here.
 */
public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
