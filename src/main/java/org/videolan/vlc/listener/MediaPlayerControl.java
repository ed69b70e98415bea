/*
 * Playback controls both video views offer. In VlcPlayer every can* check and isPrepare report
 * whether the current medium has started playing, and seekTo takes milliseconds.
 */
package org.videolan.vlc.listener;

/**
 * The playback controls both video views offer.
 */
public interface MediaPlayerControl {
    boolean canControl();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    int getAudioSessionId();

    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    boolean getMirror();

    float getPlaybackSpeed();

    boolean isLoop();

    boolean isPlaying();

    boolean isPrepare();

    void pause();

    void seekTo(int pos);

    void seekTo(long pos);

    void setLoop(boolean loop);

    void setMirror(boolean mirror);

    void setPath(String path);

    boolean setPlaybackSpeedMedia(float speed);

    void start();

    void startPlay();
}
