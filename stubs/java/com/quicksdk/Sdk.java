/*
 * Imitates the QuickSDK entry point as one shared instance: init and the lifecycle hooks only
 * record the activity, keys, last event name and intent, and showPrivace shows a dialog that
 * cannot be dismissed, whose two buttons report through the callback.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stand-in for the QuickSDK channel SDK (sign-in and payment), which cannot be had here. It keeps
 * what it is given and shows the privacy prompt; it has no payment, so it never grants one.
 */
public class Sdk {
    private static final Sdk sInstance = new Sdk();

    private Activity mActivity = null;
    private String mProductCode = null;
    private String mProductKey = null;
    private String mLastEvent = null;
    private Intent mLastIntent = null;

    public static Sdk getInstance() {
        return sInstance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        mActivity = activity;
        mProductCode = productCode;
        mProductKey = productKey;
    }

    /** The privacy prompt: accepting calls onSuccess, refusing calls onFailed. */
    public void showPrivace(Activity activity, final BaseCallBack callBack) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage("请阅读并同意隐私政策后开始游戏")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFailed();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void keep(Activity activity, String event) {
        mActivity = activity;
        mLastEvent = event;
    }

    public void onCreate(Activity activity) {
        keep(activity, "onCreate");
    }

    public void onStart(Activity activity) {
        keep(activity, "onStart");
    }

    public void onRestart(Activity activity) {
        keep(activity, "onRestart");
    }

    public void onResume(Activity activity) {
        keep(activity, "onResume");
    }

    public void onPause(Activity activity) {
        keep(activity, "onPause");
    }

    public void onStop(Activity activity) {
        keep(activity, "onStop");
    }

    public void onDestroy(Activity activity) {
        keep(activity, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        keep(activity, "onActivityResult");
        mLastIntent = data;
    }

    public void onNewIntent(Intent intent) {
        mLastEvent = "onNewIntent";
        mLastIntent = intent;
    }
}
