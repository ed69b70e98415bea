package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Plain stand-in for libVLC's media player, which is native code and cannot run here. Nothing is
 * decoded: it keeps the medium, the position and the rate, lets the position run with the clock
 * while playing, and fires the events that playing, pausing, stopping, seeking and reaching the
 * end cause, on the thread that causes them (the end of a playback on the main thread).
 */
public class MediaPlayer {
    public static class Event {
        public static final int Playing = 1;
        public static final int Paused = 2;
        public static final int Stopped = 3;
        public static final int EndReached = 4;
        /**
         * Fired here only by setTime; libVLC also fires it again and again while it plays.
         */
        public static final int TimeChanged = 5;
        public static final int PositionChanged = 6;
        /** Neither of these two happens here: nothing is fetched or decoded. */
        public static final int Buffering = 7;
        public static final int EncounteredError = 8;

        public final int type;

        Event(int type) {
            this.type = type;
        }

        /** Percent buffered, for a Buffering event. */
        public float getBuffering() {
            // Always 100 in this stub; in libVLC it is the percent that the Buffering event
            // carries.
            return 100f;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Equalizer {
        /**
         * An empty equalizer here, whereas libVLC's holds preamp and band values that the player
         * applies.
         */
        public static Equalizer create() {
            return new Equalizer();
        }
    }

    private final IVLCVout mVout = new IVLCVout();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReachEnd = new Runnable() {
        @Override
        public void run() {
            reachEnd();
        }
    };
    private final ArrayList<String> mSlaves = new ArrayList<String>();
    private EventListener mListener = null;
    private Media mMedia = null;
    private String mAudioOutput = null;
    private Equalizer mEqualizer = null;
    private boolean mPlaying = false;
    private boolean mEnded = false;
    private long mTime = 0;
    private long mStartedAt = 0;
    private float mRate = 1.0f;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    /**
     * Always true here, whatever the name; libVLC returns whether the native player took the
     * output.
     */
    public boolean setAudioOutput(String aout) {
        mAudioOutput = aout;
        return true;
    }

    public boolean setEqualizer(Equalizer equalizer) {
        mEqualizer = equalizer;
        return true;
    }

    /**
     * The type and select flags are ignored and the answer is always true; libVLC hands the slave
     * to the native player and reports its result.
     */
    public boolean addSlave(int type, String uri, boolean select) {
        return mSlaves.add(uri);
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public void setMedia(Media media) {
        stop();
        mMedia = media;
    }

    public void play() {
        if (mMedia == null || mPlaying) {
            return;
        }
        if (mEnded) {
            mTime = 0;
            mEnded = false;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        fire(Event.Playing);
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mTime = getTime();
        mPlaying = false;
        mHandler.removeCallbacks(mReachEnd);
        fire(Event.Paused);
    }

    public void stop() {
        if (mMedia == null || (!mPlaying && mTime == 0 && !mEnded)) {
            return;
        }
        mHandler.removeCallbacks(mReachEnd);
        mPlaying = false;
        mEnded = false;
        mTime = 0;
        fire(Event.Stopped);
    }

    public void setTime(long time) {
        if (mMedia == null) {
            return;
        }
        long length = getLength();
        mTime = Math.max(0, length > 0 ? Math.min(time, length) : time);
        mStartedAt = SystemClock.uptimeMillis();
        fire(Event.TimeChanged);
        fire(Event.PositionChanged);
        if (length > 0 && mTime >= length) {
            reachEnd();
        } else {
            scheduleEnd();
        }
    }

    public long getTime() {
        long time = mTime;
        if (mPlaying) {
            time += (long) ((SystemClock.uptimeMillis() - mStartedAt) * mRate);
        }
        long length = getLength();
        return length > 0 ? Math.min(time, length) : time;
    }

    public long getLength() {
        return mMedia == null ? -1 : mMedia.getDuration();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setRate(float rate) {
        mTime = getTime();
        mStartedAt = SystemClock.uptimeMillis();
        mRate = rate;
        scheduleEnd();
    }

    public float getRate() {
        return mRate;
    }

    public void release() {
        stop();
        mListener = null;
        mMedia = null;
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mReachEnd);
        long length = getLength();
        if (mPlaying && length > 0) {
            mHandler.postDelayed(mReachEnd, (long) ((length - mTime) / mRate));
        }
    }

    private void reachEnd() {
        mHandler.removeCallbacks(mReachEnd);
        mTime = getLength();
        mPlaying = false;
        mEnded = true;
        fire(Event.EndReached);
    }

    private void fire(int type) {
        if (mListener != null) {
            mListener.onEvent(new Event(type));
        }
    }
}
