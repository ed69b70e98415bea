/*
 * Wraps one libVLC MediaPlayer at a time for the video views and turns its events into
 * MediaListenerEvent calls. setMediaPlayer is the only place a player is installed, and it
 * registers this object as the player's event listener. startPlay loads a medium and clears
 * mPrepared, and the first Playing event sets it again. isPrepare and every can* check read that
 * flag, so they report false from a new startPlay until playback begins. setSurface and
 * onSurfaceTextureDestroyedUI attach and detach the video output and keep isAttachedSurface in
 * step with it.
 */
package org.videolan.vlc;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.listener.MediaListenerEvent;
import org.videolan.vlc.listener.VideoSizeChange;
import org.videolan.vlc.util.LogUtils;

/**
 * The playback logic behind VlcVideoView and VlcVideoTextureView: drives a libVLC MediaPlayer and
 * turns its events into MediaListenerEvent calls.
 */
public class VlcPlayer implements MediaPlayer.EventListener, IVLCVout.OnNewVideoLayoutListener {
    private static final String TAG = "VlcPlayer";

    public boolean isTextureView = false;
    public boolean isAttached = false;
    public boolean isAttachedSurface = false;

    private final LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    private MediaListenerEvent mMediaListenerEvent = null;
    private VideoSizeChange mVideoSizeChange = null;
    private String mPath = null;
    private boolean mLoop = false;
    private boolean mPrepared = false;
    private float mBuffering = 0;

    public VlcPlayer(Context context, LibVLC libVLC) {
        mLibVLC = libVLC;
        setMediaPlayer(new MediaPlayer(libVLC));
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        // The old player is released only when a different one is given, so passing in the current
        // player again keeps it alive.
        if (mMediaPlayer != null && mMediaPlayer != mediaPlayer) {
            mMediaPlayer.release();
        }
        mMediaPlayer = mediaPlayer;
        // From here on, the new player's events arrive in onEvent.
        mMediaPlayer.setEventListener(this);
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /** Plays through the given player from now on, as setMediaPlayer does. */
    public void setMedia(MediaPlayer mediaPlayer) {
        setMediaPlayer(mediaPlayer);
    }

    public void setMediaListenerEvent(MediaListenerEvent mediaListenerEvent) {
        mMediaListenerEvent = mediaListenerEvent;
    }

    public void setVideoSizeChange(VideoSizeChange videoSizeChange) {
        mVideoSizeChange = videoSizeChange;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    /** Plays the path from its start. */
    public void startPlay() {
        if (mPath == null) {
            return;
        }
        // A string containing "://" is parsed as a URI as it stands; anything else is a file path,
        // so "/sdcard/intro.mp4" becomes a file URI for that path.
        Uri uri = mPath.contains("://") ? Uri.parse(mPath) : Uri.fromFile(new File(mPath));
        // Cleared so the new medium fires eventPlayInit on its own first Playing event, and the
        // can* checks report false until then.
        mPrepared = false;
        mMediaPlayer.setMedia(new Media(mLibVLC, uri));
        mMediaPlayer.play();
    }

    /** Goes on from where it paused. */
    public void start() {
        mMediaPlayer.play();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void onStop() {
        mMediaPlayer.stop();
    }

    public void onDestory() {
        // The views are detached before the player is released, and both flags are cleared to
        // match.
        mMediaPlayer.getVLCVout().detachViews();
        isAttached = false;
        isAttachedSurface = false;
        mMediaPlayer.release();
    }

    public void seekTo(int pos) {
        seekTo((long) pos);
    }

    /** pos in milliseconds. */
    public void seekTo(long pos) {
        mMediaPlayer.setTime(pos);
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /** True once the loaded medium has started playing. */
    public boolean isPrepare() {
        return mPrepared;
    }

    public boolean canControl() {
        return mPrepared;
    }

    public boolean canPause() {
        return mPrepared;
    }

    public boolean canSeekBackward() {
        return mPrepared;
    }

    public boolean canSeekForward() {
        return mPrepared;
    }

    public int getDuration() {
        // libVLC reports the length in milliseconds; after the cast to int, lengths up to about
        // 24.8 days (2^31 ms) still fit.
        return (int) mMediaPlayer.getLength();
    }

    public int getCurrentPosition() {
        return (int) mMediaPlayer.getTime();
    }

    public int getBufferPercentage() {
        // The last Buffering value is a float percentage and the cast truncates it, so 57.8 reads
        // as 57.
        return (int) mBuffering;
    }

    /** libVLC plays through no Android audio session. */
    public int getAudioSessionId() {
        return 0;
    }

    public float getPlaybackSpeed() {
        return mMediaPlayer.getRate();
    }

    public boolean setPlaybackSpeedMedia(float speed) {
        mMediaPlayer.setRate(speed);
        return true;
    }

    /** The texture view's surface, once its SurfaceTexture is available. */
    public void setSurface(Surface surface, SurfaceHolder surfaceHolder) {
        IVLCVout vout = mMediaPlayer.getVLCVout();
        // The surface is set before attachViews, and passing this to attachViews makes
        // onNewVideoLayout receive the size reports.
        vout.setVideoSurface(surface, surfaceHolder);
        vout.attachViews(this);
        isAttachedSurface = true;
    }

    public void onSurfaceTextureDestroyedUI() {
        mMediaPlayer.getVLCVout().detachViews();
        isAttachedSurface = false;
    }

    /** A subtitle file shown with the video. */
    public void setAddSlave(String path) {
        mMediaPlayer.addSlave(0, path, true);
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth,
            int visibleHeight, int sarNum, int sarDen) {
        if (mVideoSizeChange != null) {
            // The sample-aspect numerator sarNum goes in the last argument.
            mVideoSizeChange.onVideoSizeChanged(width, height, visibleWidth, visibleHeight, sarNum);
        }
    }

    /** The views set their listener as they are made, before anything plays. */
    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Event types with no case here are ignored.
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                // Only the first Playing event after startPlay reports eventPlayInit; resuming
                // from a pause reports eventPlay(true) alone.
                if (!mPrepared) {
                    mPrepared = true;
                    mMediaListenerEvent.eventPlayInit(true);
                }
                mMediaListenerEvent.eventPlay(true);
                break;
            case MediaPlayer.Event.Paused:
                mMediaListenerEvent.eventPlay(false);
                break;
            case MediaPlayer.Event.Stopped:
                mMediaListenerEvent.eventStop(false);
                break;
            case MediaPlayer.Event.EndReached:
                mMediaListenerEvent.eventReachEnd();
                // When looping, play is called again instead of reporting a stop, so
                // eventStop(true) comes only when looping is off.
                if (mLoop) {
                    LogUtils.i(TAG, "loop: " + mPath);
                    mMediaPlayer.play();
                } else {
                    mMediaListenerEvent.eventStop(true);
                }
                break;
            case MediaPlayer.Event.TimeChanged:
                mMediaListenerEvent.eventTimeChanged();
                break;
            case MediaPlayer.Event.PositionChanged:
                mMediaListenerEvent.eventPositionChanged();
                break;
            case MediaPlayer.Event.Buffering:
                // Kept for getBufferPercentage as well as reported.
                mBuffering = event.getBuffering();
                mMediaListenerEvent.eventBuffing(event.type, mBuffering);
                break;
            case MediaPlayer.Event.EncounteredError:
                mMediaListenerEvent.eventError(event.type, true);
                break;
        }
    }
}
