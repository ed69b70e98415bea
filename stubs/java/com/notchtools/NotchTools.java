package com.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Small replacement for the NotchTools library, which no registry serves: full screen with the
 * status and navigation bars hidden, and the content kept out of the display cutout.
 */
public class NotchTools {
    private static final NotchTools sInstance = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return sInstance;
    }

    /** Before the content is set: a full-screen window laid out clear of the cutout. */
    public void fullScreenDontUseStatusForActivityOnCreate(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            window.setAttributes(params);
        }
    }

    /** Hides the status and navigation bars; a swipe shows them only for a moment. */
    public void fullScreenDontUseStatus(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The system shows the bars again while the window is out of focus; hides them again. */
    public void fullScreenDontUseStatusForOnWindowFocusChanged(Activity activity) {
        fullScreenDontUseStatus(activity);
    }
}
