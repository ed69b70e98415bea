/*
 * Drives native video widgets for a Cocos2d-x game by turning static calls into queued Android UI
 * work on two kinds of VLC video view, one based on a surface and one on a texture. Each public
 * static method packs a task code, the widget tag and any argument into a Message and sends it to
 * the shared VideoHandler. The handler dispatches each message to a private instance method that
 * looks the tag up in sVideoViews and calls the matching method on whichever view type it finds.
 * Playback events go the other way: view listeners post a runnable to the GL thread, which hands
 * the tag and event code to native code. Layering state is shared through _isOnTop and the
 * tag-to-wrapper map, so the create, bring-to-top and send-to-back paths depend on one another's
 * earlier effects.
 */
package org.cocos2dx.lib;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.videolan.vlc.VlcVideoTextureView;
import org.videolan.vlc.VlcVideoView;

public class Cocos2dxVLCVideoHelper {

    /**
     * Next tag to hand out, shared by both create methods; tags start at 0, count up, and are
     * never reused after a widget is removed.
     */
    private static int videoTag = 0;

    private FrameLayout mLayout = null;
    private Cocos2dxActivity mActivity = null;
    /**
     * Maps each widget tag to its view, which is either a VlcVideoTextureView or a VlcVideoView; a
     * missing tag makes every task method return without doing anything.
     */
    private SparseArray<View> sVideoViews = null;
    /**
     * Static so the static entry points can reach the live helper; it is only assigned in the
     * constructor, so an instance must exist before any static method is called.
     */
    static VideoHandler mVideoHandler = null;
    /**
     * Shared layering flag, true until a send-to-back runs; it decides how new views are stacked
     * and whether bring-to-top or send-to-back change the surface z-order at all.
     */
    private boolean _isOnTop = true;
    /**
     * Maps each video view to the FrameLayout wrapper that holds it inside mLayout, so layering
     * and removal act on the wrapper rather than on the view alone.
     */
    private HashMap<View, FrameLayout> _videoViewParents = null;

    
    /**
     * The Handler is built with the no-argument constructor, so it binds to the Looper of the
     * thread that runs this constructor, and all queued video tasks run on that thread.
     */
    Cocos2dxVLCVideoHelper(Cocos2dxActivity activity, FrameLayout layout)
    {
        mActivity = activity;
        mLayout = layout;
        mVideoHandler = new VideoHandler(this);

        sVideoViews = new SparseArray<View>();
        _videoViewParents = new HashMap<>();
    }

    /**
     * Restarts playback for every registered view, both kinds alike, using start(), the same call
     * _resumeVideo makes.
     */
    public void onResume() {
        for (int i = 0; i < sVideoViews.size(); i++) {
            View view = sVideoViews.valueAt(i);
            if (view == null) {
                continue;
            }

            if (view instanceof VlcVideoTextureView) {
                VlcVideoTextureView videoView = (VlcVideoTextureView) view;
                videoView.start();
            }
            else if (view instanceof VlcVideoView) {
                VlcVideoView videoView = (VlcVideoView) view;
                videoView.start();
            }
        }
    }

    /**
     * Pauses every registered view in the same order onResume walks them, so the two calls are
     * expected to come as a lifecycle pair.
     */
    public void onPause() {
        for (int i = 0; i < sVideoViews.size(); i++) {
            View view = sVideoViews.valueAt(i);
            if (view == null) {
                continue;
            }

            if (view instanceof VlcVideoTextureView) {
                VlcVideoTextureView videoView = (VlcVideoTextureView) view;
                videoView.pause();
            }
            else if (view instanceof VlcVideoView) {
                VlcVideoView videoView = (VlcVideoView) view;
                videoView.pause();
            }
        }
    }

    static final int KeyEventBack = 1000;

    /**
     * Values for Message.what; arg1 always carries the widget tag, while arg2 or obj carry the
     * extra argument for a task as shown in its static sender.
     */
    private static final int VideoTaskCreate = 0;
    private static final int VideoTaskRemove = 1;
    private static final int VideoTaskSetSource = 2;
    private static final int VideoTaskSetRect = 3;
    private static final int VideoTaskStart = 4;
    private static final int VideoTaskPause = 5;
    private static final int VideoTaskResume = 6;
    private static final int VideoTaskStop = 7;
    private static final int VideoTaskSeek = 8;
    private static final int VideoTaskSetVisible = 9;
    private static final int VideoTaskRestart = 10;
    private static final int VideoTaskKeepRatio = 11;
    private static final int VideoTaskFullScreen = 12;
    private static final int VideoTaskBringToTop = 13;
    private static final int VideoTaskSendToBack = 14;
    private static final int VideoTaskLoop = 15;
    private static final int VideoTaskGETDuration = 16;
    private static final int VideoTaskCreateTexture = 17;

    /**
     * Keeps only a weak reference to the helper so the queued handler does not by itself keep the
     * helper and its activity alive.
     */
    static class VideoHandler extends Handler {
        WeakReference<Cocos2dxVLCVideoHelper> mReference;

        VideoHandler(Cocos2dxVLCVideoHelper reference) {
            this.mReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are handled one at a time in send order, so a task sent after a create for
            // the same tag finds the view already registered.
            switch (msg.what) {
                case VideoTaskCreate:
                    mReference.get()._createVideoView(msg.arg1);
                    break;
                case VideoTaskRemove:
                    mReference.get()._removeVideoView(msg.arg1);
                    break;
                case VideoTaskSetSource:
                    mReference.get()._setVideoURL(msg.arg1, msg.arg2, (String) msg.obj);
                    break;
                case VideoTaskSetRect:
                    // The rect carries left, top, width, height as stored by setVideoRect
                    Rect rect = (Rect) msg.obj;
                    mReference.get()._setVideoRect(msg.arg1, rect.left, rect.top, rect.right, rect.bottom);
                    break;
                case VideoTaskStart:
                    mReference.get()._startVideo(msg.arg1);
                    break;
                case VideoTaskPause:
                    mReference.get()._pauseVideo(msg.arg1);
                    break;
                case VideoTaskSeek:
                    mReference.get()._seekVideoTo(msg.arg1, msg.arg2);
                    break;
                case VideoTaskResume:
                    mReference.get()._resumeVideo(msg.arg1);
                    break;
                case VideoTaskStop:
                    mReference.get()._stopVideo(msg.arg1);
                    break;
                case VideoTaskSetVisible:
                    // Booleans travel in arg2 as 1 for true; any other value is read as false, the
                    // same rule the loop and keep-ratio cases use.
                    if (msg.arg2 == 1) mReference.get()._setVideoVisible(msg.arg1, true);
                    else mReference.get()._setVideoVisible(msg.arg1, false);
                    break;
                case VideoTaskRestart:
                    mReference.get()._restartVideo(msg.arg1);
                    break;
                case VideoTaskKeepRatio:
                    if (msg.arg2 == 1) mReference.get()._setVideoKeepRatio(msg.arg1, true);
                    else mReference.get()._setVideoKeepRatio(msg.arg1, false);
                    break;
                case VideoTaskBringToTop:
                    mReference.get()._bringToTopVideo(msg.arg1);
                    break;
                case VideoTaskSendToBack:
                    mReference.get()._sendToBackVideo(msg.arg1);
                    break;
                case VideoTaskLoop:
                    if (msg.arg2 == 1) mReference.get()._setVideoLoop(msg.arg1, true);
                    else mReference.get()._setVideoLoop(msg.arg1, false);
                    break;
                case VideoTaskGETDuration:
                    mReference.get()._getDuration(msg.arg1);
                    break;
                case VideoTaskCreateTexture:
                    mReference.get()._createVideoTextureView(msg.arg1);
                    break;
            }
            // Task codes that match no case skip the switch and only reach the base Handler.
            super.handleMessage(msg);
        }
    }

    /**
     * Reports the length back to native code through nativeSetDuration, keyed by the view's
     * current path rather than by its tag, since the caller gets no return value.
     */
    private void _getDuration(int index)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            int duration = videoViewTemp.getDuration();
            // A zero or negative length, for example before media is prepared, is not reported,
            // and any exception from the native call is dropped.
            if (duration > 0) {
                try {
                    Cocos2dxVLCVideoHelper.nativeSetDuration(videoViewTemp.getPath(), duration);
                } catch (Exception e) {
                }
            }
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            int duration = videoViewTemp.getDuration();
            if (duration > 0) {
                try {
                    Cocos2dxVLCVideoHelper.nativeSetDuration(videoViewTemp.getPath(), duration);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Calls startPlay(), the same call _restartVideo makes, while _resumeVideo uses start(), so
     * starting and resuming reach different view methods.
     */
    private void _startVideo(int index)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            videoViewTemp.startPlay();
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            videoViewTemp.startPlay();
        }
    }

    /**
     * Pauses through the view's own pause(); the matching resume is start() in _resumeVideo.
     */
    private void _pauseVideo(int index)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            videoViewTemp.pause();
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            videoViewTemp.pause();
        }
    }

    private void _resumeVideo(int index)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            videoViewTemp.start();
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            videoViewTemp.start();
        }
    }

    /**
     * Stops through onStop() and leaves the view registered, so the tag can still be started,
     * seeked or removed later.
     */
    private void _stopVideo(int index)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            videoViewTemp.onStop();
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            videoViewTemp.onStop();
        }
    }

    /**
     * Hidden views use INVISIBLE, which keeps their space in the layout, unlike GONE.
     */
    private void _setVideoVisible(int index, boolean visible)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            if (visible) {
                videoViewTemp.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                videoViewTemp.setVisibility(View.VISIBLE);
            } else {
                videoViewTemp.setVisibility(View.INVISIBLE);
            }
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            if (visible) {
                videoViewTemp.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                videoViewTemp.setVisibility(View.VISIBLE);
            } else {
                videoViewTemp.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only forwards the flag; what looping does on completion is up to the view.
     */
    private void _setVideoLoop(int index, boolean loop)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            videoViewTemp.setLoop(loop);
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            videoViewTemp.setLoop(loop);
        }
    }

    /**
     * The position arrives in arg2 as an int of milliseconds, set by seekVideoTo.
     */
    private void _seekVideoTo(int index, int msec)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            videoViewTemp.seekTo(msec);
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            videoViewTemp.seekTo(msec);
        }
    }

    /**
     * Restart and start share the startPlay() call, so the two task codes behave the same at this
     * level.
     */
    private void _restartVideo(int index)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            videoViewTemp.startPlay();
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            videoViewTemp.startPlay();
        }
    }

    /**
     * Views report events on their own thread; posting to the GL thread makes the native callback
     * run where the game engine expects its work to happen.
     */
    VlcVideoView.OnVideoEventListener videoEventListener = new VlcVideoView.OnVideoEventListener() {
        @Override
        public void onVideoEvent(int videoTag, int event) {
            mActivity.runOnGLThread(new VideoEventRunnable(videoTag, event));
        }
    };

    VlcVideoTextureView.OnVideoEventListener videoTextureEventListener = new VlcVideoTextureView.OnVideoEventListener() {
        @Override
        public void onVideoEvent(int videoTag, int event) {
            mActivity.runOnGLThread(new VideoEventRunnable(videoTag, event));
        }
    };

    /**
     * Builds a surface-based video view inside its own full-size wrapper FrameLayout, registers
     * both, and adjusts surface z-order if videos are meant to be on top.
     */
    private void _createVideoView(int index)
    {
        Log.d("[Ixbetra]","_createVideoView  " + mActivity + "  " + mLayout);

        // The wrapper fills mLayout while the video view inside it wraps its content, so its real
        // place is set later through setVideoRect.
        FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setLayoutParams(lParam);

        VlcVideoView videoView = new VlcVideoView(mActivity, index, frameLayout);
        // Putting a tag that is already in use replaces the old view in the map, while the old
        // wrapper stays attached to mLayout.
        sVideoViews.put(index, videoView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        videoView.setOnCompletionListener(videoEventListener);
        videoView.setLayoutParams(params);
        frameLayout.addView(videoView, params);

        // addView appends the wrapper as the last child of mLayout, so it is laid out above views
        // added earlier.
        mLayout.addView(frameLayout, lParam);

        _videoViewParents.put(videoView, frameLayout);

        try {
            // Surface views draw in their own window layer, so child order alone cannot place
            // video above the GL view; on API 26 and later the GL surface is also taken off the
            // top layer and its edit text hidden.
            if (_isOnTop) {
                videoView.setZOrderMediaOverlay(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Cocos2dxActivity activity= (Cocos2dxActivity) Cocos2dxActivity.getContext();

                    activity.mGLSurfaceView.setZOrderOnTop(false);
                    activity.mGLSurfaceView.getCocos2dxEditText().setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("[Ixbetra]","_createVideoView end  ");
    }

    /**
     * Same steps as _createVideoView but for the texture view, whose content draws in the normal
     * view hierarchy, so ordering children is enough for layering.
     */
    private void _createVideoTextureView(int index)
    {
        Log.d("[Ixbetra]", "_createVideoTextureView  " + mActivity + "  " + mLayout);

        // Unlike the surface path, this wrapper wraps its content instead of filling mLayout.
        FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setLayoutParams(lParam);

        VlcVideoTextureView videoView = new VlcVideoTextureView(mActivity, index, frameLayout);
        sVideoViews.put(index, videoView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        videoView.setOnCompletionListener(videoTextureEventListener);
        videoView.setLayoutParams(params);
        frameLayout.addView(videoView, params);

        mLayout.addView(frameLayout, lParam);

        _videoViewParents.put(videoView, frameLayout);

        try {
            if (_isOnTop) {
                // Moves the wrapper to the end of mLayout's children so it is drawn above the GL
                // view while _isOnTop holds.
                frameLayout.bringToFront();
            }
        } catch (Exception e) {
        }

        Log.d("[Ixbetra]", "_createVideoView end  ");

    }

    /**
     * Only forwards the flag; how the view fits video into its rect is handled by the view.
     */
    private void _setVideoKeepRatio(int index, boolean keep)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }


        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            videoViewTemp.setKeepRatio(keep);
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            videoViewTemp.setKeepRatio(keep);
        }
    }

    /**
     * Raises a video above the GL content; work is done only when _isOnTop is false, and then the
     * flag is set to true for every later create and layering call.
     */
    private void _bringToTopVideo(int index)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }

        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            FrameLayout parent = null;
            // A texture view is raised by moving its wrapper to the end of mLayout's children;
            // without a recorded wrapper nothing moves.
            if (!_isOnTop) {
                if (_videoViewParents.containsKey(videoViewTemp)) {
                    parent = _videoViewParents.get(videoViewTemp);
                }
                if (parent != null) {
                    parent.bringToFront();
                }
            }
        }
        else if (view instanceof VlcVideoView) {
            try {
                VlcVideoView videoViewTemp = (VlcVideoView) view;
                if (!_isOnTop) {
                    // A surface view is raised by switching its window layer to media overlay
                    // rather than by reordering children.
                    videoViewTemp.setZOrderMediaOverlay(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Cocos2dxActivity activity= (Cocos2dxActivity) Cocos2dxActivity.getContext();
                        activity.mGLSurfaceView.setZOrderOnTop(false);
                        // Hiding and then showing the GL view lets its surface be recreated under
                        // the new z-order setting on API 26 and later.
                        activity.mGLSurfaceView.setVisibility(View.INVISIBLE);
                        activity.mGLSurfaceView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set even when the view has neither type, as long as the tag is registered.
        _isOnTop = true;
    }

    /**
     * Lowers a video beneath the GL content and clears _isOnTop; the texture path acts whenever a
     * wrapper is recorded, while the surface path changes z-order only if _isOnTop was still true.
     */
    private void _sendToBackVideo(int index)
    {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            FrameLayout parent = null;
            if (_videoViewParents.containsKey(videoViewTemp)) {
                parent = _videoViewParents.get(videoViewTemp);
            }

            if (parent != null) {
                Cocos2dxActivity activity= (Cocos2dxActivity) Cocos2dxActivity.getContext();
                // For a texture view the GL view is moved to the end of the shared parent's
                // children instead of the wrapper being moved back.
                activity.mGLSurfaceView.bringToFront();
            }
        }
        else if (view instanceof VlcVideoView) {
            try {
                VlcVideoView videoViewTemp = (VlcVideoView) view;
                // Reverses the create-time setup: the video surface leaves the media overlay layer
                // and the GL surface goes on top, then is recreated by the visibility toggle and
                // reordered last.
                if (_isOnTop) {
                    videoViewTemp.setZOrderMediaOverlay(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Cocos2dxActivity activity= (Cocos2dxActivity) Cocos2dxActivity.getContext();
                        activity.mGLSurfaceView.setZOrderOnTop(true);
                        activity.mGLSurfaceView.setVisibility(View.INVISIBLE);
                        activity.mGLSurfaceView.setVisibility(View.VISIBLE);

                        activity.mGLSurfaceView.bringToFront();
                    }
                }

                // On API 26 and later the wrapper gets a black background, whatever the earlier
                // state of _isOnTop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    FrameLayout parent = null;
                    if (_videoViewParents.containsKey(videoViewTemp)) {
                        parent = _videoViewParents.get(videoViewTemp);
                    }
                    if (parent != null) {
                        parent.setBackgroundColor(Color.BLACK);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Later creates then skip their on-top setup, and the next bring-to-top does its full
        // work.
        _isOnTop = false;
    }

    /**
     * Forwards the source string to the view's setPath; the type argument picks between two
     * branches that both call setPath.
     */
    private void _setVideoURL(int index, int type, String videoURL)
    {
        Log.d("[Ixbetra]"," videoUrl: " + videoURL);
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            if (videoViewTemp != null) {
                // Only type 0 or 1 sets the path; any other type leaves the view's source
                // unchanged.
                if (type == 0) {
                    videoViewTemp.setPath(videoURL);
                } else if (type == 1) {
                    videoViewTemp.setPath(videoURL);
                }
            }
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            if (videoViewTemp != null) {
                if (type == 0) {
                    videoViewTemp.setPath(videoURL);
                } else if (type == 1) {
                    videoViewTemp.setPath(videoURL);
                }
            }
        }
    }

    /**
     * Arguments reach here as left, top, width and height, already unpacked from the Rect by the
     * handler.
     */
    private void _setVideoRect(int index, int left, int top, int width, int height) {
        View view = sVideoViews.get(index);
        if (view == null) {
            return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            videoViewTemp.setVideoRect(left, top, width, height);
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            videoViewTemp.setVideoRect(left, top, width, height);
        }
    }

    /**
     * Detaches the wrapper from mLayout, destroys the view, then drops both map entries; the tag's
     * later tasks then find nothing and return.
     */
    private void _removeVideoView(int index)
    {
        View view = sVideoViews.get(index);

        if (view == null) {
            return;
        }

        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoViewTemp = (VlcVideoTextureView) view;
            FrameLayout parent = null;
            if (_videoViewParents.containsKey(videoViewTemp)) {
                parent = _videoViewParents.get(videoViewTemp);
            }
            if (parent != null) {
                // The texture path removes the wrapper only if one is recorded, while the surface
                // path below falls back to removing the view itself from mLayout.
                mLayout.removeView(parent);
            }
            videoViewTemp.onDestory();
            _videoViewParents.remove(videoViewTemp);
            // Map entries are dropped after onDestory() returns; the freed tag is not given out
            // again because videoTag only grows.
            sVideoViews.remove(index);
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoViewTemp = (VlcVideoView) view;
            FrameLayout parent = null;
            try {
                if (_videoViewParents.containsKey(videoViewTemp)) {
                    parent = _videoViewParents.get(videoViewTemp);
                }
                if (parent != null) {
                    mLayout.removeView(parent);
                }else{
                    mLayout.removeView(videoViewTemp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoViewTemp.onDestory();
            _videoViewParents.remove(videoViewTemp);
            sVideoViews.remove(index);
        }

    }


    /**
     * Returns the tag before the view exists, because creation runs later on the handler's thread;
     * tasks sent afterwards for this tag queue behind the create and so find the view.
     */
    public static int createVideoWidget()
    {
        Message msg = new Message();
        msg.what = VideoTaskCreate;
        msg.arg1 = videoTag;
        mVideoHandler.sendMessage(msg);
        // Post-increment: with videoTag at 0 the message carries 0, the caller gets 0, and the
        // next create gets 1; this count is not synchronized across calling threads.
        return videoTag++;
    }


    /**
     * Shares the tag counter with createVideoWidget, so the two view kinds never get the same tag
     * from these calls.
     */
    public static int createVideoTextureWidget()
    {
        Message msg = new Message();
        msg.what = VideoTaskCreateTexture;
        msg.arg1 = videoTag;
        mVideoHandler.sendMessage(msg);
        return videoTag++;
    }

    /**
     * Like the other senders, returns at once and leaves the work to the handler; an unknown tag
     * is silently ignored there.
     */
    public static void startVideo(int index)
    {
        Message msg = new Message();
        msg.what = VideoTaskStart;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    public static void pauseVideo(int index)
    {
        Message msg = new Message();
        msg.what = VideoTaskPause;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    public static void resumeVideo(int index)
    {
        Message msg = new Message();
        msg.what = VideoTaskResume;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    public static void removeVideoWidget(int index)
    {
        Message msg = new Message();
        msg.what = VideoTaskRemove;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    /**
     * The type is sent in arg2 and the string in obj, read back by the VideoTaskSetSource case.
     */
    public static void setVideoUrl(int index, int type, String videoUrl)
    {
        Log.d("[Ixbetra]"," videoUrl: " + videoUrl);
        Message msg = new Message();
        msg.what = VideoTaskSetSource;
        msg.arg1 = index;
        msg.arg2 = type;
        msg.obj = videoUrl;
        mVideoHandler.sendMessage(msg);
    }

    /**
     * Packs width and height into the Rect's right and bottom slots: setVideoRect(3, 10, 20, 640,
     * 360) builds Rect(10, 20, 640, 360), which reaches _setVideoRect as left 10, top 20, width
     * 640, height 360.
     */
    public static void setVideoRect(int index, int left, int top, int width, int height)
    {
        Message msg = new Message();
        msg.what = VideoTaskSetRect;
        msg.arg1 = index;
        Rect rect = new Rect(left, top, width, height);
        msg.obj = rect;
        mVideoHandler.sendMessage(msg);
    }

    public static void stopVideo(int index)
    {
        Message msg = new Message();
        msg.what = VideoTaskStop;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    /**
     * The millisecond position rides in arg2 next to the tag in arg1.
     */
    public static void seekVideoTo(int index, int msec)
    {
        Message msg = new Message();
        msg.what = VideoTaskSeek;
        msg.arg1 = index;
        msg.arg2 = msec;
        mVideoHandler.sendMessage(msg);
    }

    /**
     * Encodes the flag as 1 or 0 in arg2, the form the handler decodes.
     */
    public static void setVideoVisible(int index, boolean visible)
    {
        Message msg = new Message();
        msg.what = VideoTaskSetVisible;
        msg.arg1 = index;
        if (visible) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        mVideoHandler.sendMessage(msg);
    }

    public static void setVideoLoop(int index, boolean loop)
    {
        Message msg = new Message();
        msg.what = VideoTaskLoop;
        msg.arg1 = index;
        if (loop) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        mVideoHandler.sendMessage(msg);
    }

    public static void restartVideo(int index)
    {
        Message msg = new Message();
        msg.what = VideoTaskRestart;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    public static void setVideoKeepRatioEnabled(int index, boolean keep)
    {
        Message msg = new Message();
        msg.what = VideoTaskKeepRatio;
        msg.arg1 = index;
        if (keep) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        mVideoHandler.sendMessage(msg);
    }

    public static void bringToTopVideo(int index)
    {
        Message msg = new Message();
        msg.what = VideoTaskBringToTop;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    public static void sendToBackVideo(int index)
    {
        Message msg = new Message();
        msg.what = VideoTaskSendToBack;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    /**
     * Gives no value back; the length comes later through nativeSetDuration, and only if the view
     * reports a positive duration.
     */
    public static void getDuration(int index)
    {
        Message msg = new Message();
        msg.what = VideoTaskGETDuration;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    /**
     * Carries one tag and event pair from a view listener to the GL thread, where run() passes
     * both to native code and prints any exception.
     */
    private class VideoEventRunnable implements Runnable {
        private int mVideoTag;
        private int mVideoEvent;

        public VideoEventRunnable(int videoTag, int videoEvent) {
            mVideoTag = videoTag;
            mVideoEvent = videoEvent;
        }

        @Override
        public void run() {
            try {
                Cocos2dxVLCVideoHelper.nativeExecuteVideoCallback(mVideoTag, mVideoEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only on the GL thread through VideoEventRunnable, with the tag the view was created
     * with.
     */
    public static native void nativeExecuteVideoCallback(int index, int event);

    /**
     * Called from _getDuration on the handler's thread, with the view's path and a positive
     * length.
     */
    public static native void nativeSetDuration(String videoPath, int totalLength);
}
