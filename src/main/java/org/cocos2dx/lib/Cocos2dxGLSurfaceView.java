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
    private EditText mCocos2dxEditText = null;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    /** The engine's text-entry view, which the activity creates and adds to its layout. */
    public void setCocos2dxEditText(EditText editText) {
        mCocos2dxEditText = editText;
    }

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
