package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.widget.EditText;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view. It is its own renderer: the frames are drawn by the engine's native half,
 * so the Java side only keeps the GL thread running for the events queued on it.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private final EditText mCocos2dxEditText;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        mCocos2dxEditText = new EditText(context);
    }

    /** The engine's text-entry view; the activity adds it to its layout. */
    public EditText getCocos2dxEditText() {
        return mCocos2dxEditText;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
