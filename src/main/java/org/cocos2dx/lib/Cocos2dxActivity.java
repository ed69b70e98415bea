package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The engine's activity: a FrameLayout holding the GL view, the text-entry view and the video
 * layer. The engine's native half draws into the GL view and runs its events on the GL thread.
 */
public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    /**
     * Set by a caller that starts the game on purpose, so a second launch from the launcher icon
     * can be told apart from it; the game reads it and clears it.
     */
    public static boolean CallFromSplash = false;

    public Cocos2dxGLSurfaceView mGLSurfaceView = null;
    protected FrameLayout frameLayout = null;
    /** Red, green, blue, alpha, depth and stencil sizes of the GL context. */
    protected int[] mGLContextAttrs = null;
    private Cocos2dxVLCVideoHelper mVideoHelper = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;

        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);

        mGLContextAttrs = new int[] {8, 8, 8, 8, 24, 8};
        mGLSurfaceView = onCreateView();
        EditText editText = new EditText(this);
        frameLayout.addView(editText);
        frameLayout.addView(mGLSurfaceView);
        mGLSurfaceView.setCocos2dxEditText(editText);
        // After onCreateView, which may still choose the EGL config; this starts the GL thread.
        mGLSurfaceView.setRenderer(mGLSurfaceView);

        mVideoHelper = new Cocos2dxVLCVideoHelper(this, frameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoHelper.onPause();
    }

    public void runOnGLThread(final Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    /**
     * Picks a config with exactly the red, green, blue, alpha, depth and stencil sizes given.
     */
    public static class Cocos2dxEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
        private final int[] mAttrs;

        public Cocos2dxEGLConfigChooser(int[] attrs) {
            mAttrs = attrs;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] spec = {
                    EGL10.EGL_RED_SIZE, mAttrs[0],
                    EGL10.EGL_GREEN_SIZE, mAttrs[1],
                    EGL10.EGL_BLUE_SIZE, mAttrs[2],
                    EGL10.EGL_ALPHA_SIZE, mAttrs[3],
                    EGL10.EGL_DEPTH_SIZE, mAttrs[4],
                    EGL10.EGL_STENCIL_SIZE, mAttrs[5],
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) {
                throw new IllegalArgumentException("No EGL config with the sizes asked for");
            }
            return configs[0];
        }
    }
}
