/*
 * Callbacks that VlcPlayer.onEvent makes as libVLC reports playback; eventStop's flag is true only
 * when the end was reached without looping.
 */
package org.videolan.vlc.listener;

/**
 * What the player reports to its view.
 */
public interface MediaListenerEvent {
    void eventBuffing(int event, float buffing);

    void eventError(int event, boolean error);

    void eventPlay(boolean playing);

    void eventPlayInit(boolean playing);

    void eventPositionChanged();

    void eventReachEnd();

    void eventStop(boolean isReachEnd);

    void eventTimeChanged();
}
