/*
 * Extends the QuickSdk application so its setup runs first, then initializes IxbetraSDK with the
 * application context. Any exception is printed and startup continues.
 */
package org.cocos2dx.TerransForce;

import com.quicksdk.QuickSdkApplication;

import org.ixbetra.SDK.IxbetraSDK;

public class IxbetraApplication extends QuickSdkApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            IxbetraSDK.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
