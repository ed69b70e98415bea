/*
 * Entry point of the SDK. init stores the context, opens local storage, and runs device collection
 * unless an earlier success left COLLECT_INFO set to TRUE. MyHandler receives SEND_INFO_FAILED and
 * triggers a resend.
 */
package org.ixbetra.SDK;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class IxbetraSDK {
    public static final int SEND_INFO_FAILED = 1;

    public static Context mCtx = null;
    /**
     * Built when the class loads with the no-argument Handler constructor, so it binds to that
     * thread's Looper and runs handleMessage there.
     */
    private static final MyHandler mHandler = new MyHandler();

    public static void init(Context ctx) {
        mCtx = ctx;

        // 初始化本地存储
        IxbetraLocalStorage.init(mCtx);

        // 收集硬件信息
        String localCollectFlag = IxbetraLocalStorage.getItem("COLLECT_INFO");
        // getItem returns "" rather than null when the key is absent, so this equals call cannot
        // throw.
        if (!localCollectFlag.equals("TRUE")) {
            IxbetraCollector.collectInfo();
        }
    }

    public static void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    private static class MyHandler extends Handler {
        public MyHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_INFO_FAILED:
                    // 发送信息失败，重发信息
                    IxbetraCollector.resendInfo();
                    break;
            }
        }
    }
}
