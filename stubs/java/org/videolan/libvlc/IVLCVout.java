package org.videolan.libvlc;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plain stand-in for libVLC's video output, which cannot run here: it keeps the view or surface it
 * is given and the listener for the video's layout. Nothing is decoded, so no layout is reported.
 */
public class IVLCVout {
    public interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth,
                int visibleHeight, int sarNum, int sarDen);
    }

    private SurfaceView mVideoView = null;
    private Surface mVideoSurface = null;
    private OnNewVideoLayoutListener mListener = null;

    public void setVideoView(SurfaceView videoSurfaceView) {
        mVideoView = videoSurfaceView;
    }

    public void setVideoSurface(Surface videoSurface, SurfaceHolder surfaceHolder) {
        mVideoSurface = videoSurface;
    }

    public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
        mListener = onNewVideoLayoutListener;
    }

    public void detachViews() {
        mVideoView = null;
        mVideoSurface = null;
        mListener = null;
    }
}
