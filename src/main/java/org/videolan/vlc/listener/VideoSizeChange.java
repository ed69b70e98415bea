package org.videolan.vlc.listener;

/**
 * Told the video's size once the player knows it.
 */
public interface VideoSizeChange {
    void onVideoSizeChanged(int width, int height, int visibleWidth, int visibleHeight, int orientation);
}
