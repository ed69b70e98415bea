/*
 * Shows a landscape tips screen and moves on to SplashActivity when onClick or Back fires. Both
 * send message 0 to MHandler, which waits 100 ms, starts the splash screen and finishes this
 * activity.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.wanshu.yys.R;

public class TipsActivity extends Activity implements View.OnClickListener {
    /**
     * Created during activity construction, so it uses the main thread's looper.
     */
    private MHandler handler = new MHandler(this);

    private void initView() {
        setContentView(R.layout.activity_tips);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; it takes the same delayed path as a tap.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View v) {
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Holds the activity in a plain field, so a pending message keeps it reachable until handled.
     */
    public static class MHandler extends Handler {
        private TipsActivity context;

        MHandler(TipsActivity activity) {
            this.context = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The new Handler is created on the thread handling the message, here the main
                // one, and posts the 100 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A second tap or Back before this runs does not start the splash again.
                        if (context.isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(context, SplashActivity.class);
                        context.startActivity(intent);
                        context.finish();
                    }
                }, 100L);
            }
        }
    }
}
