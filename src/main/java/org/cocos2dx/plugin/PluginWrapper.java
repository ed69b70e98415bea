package org.cocos2dx.plugin;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Keeps what the plug-ins run on: the game's activity and its GL view.
 */
public class PluginWrapper {
    protected static Activity sContext = null;
    protected static GLSurfaceView sGLSurfaceView = null;

    public static void init(Activity context) {
        sContext = context;
    }

    public static void setGLSurfaceView(GLSurfaceView value) {
        sGLSurfaceView = value;
    }
}
