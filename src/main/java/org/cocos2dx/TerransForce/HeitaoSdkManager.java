package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The game's side of the channel SDK: keeps the game's activity and asks before the player leaves.
 */
public class HeitaoSdkManager {
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * The exit the player asks for: confirming finishes the game, cancelling leaves it running.
     */
    public static void loginExit() {
        new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }
}
