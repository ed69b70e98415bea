package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for the QuickSDK channel SDK's application, which cannot be had here: a plain
 * Application.
 */
public class QuickSdkApplication extends Application {
}
