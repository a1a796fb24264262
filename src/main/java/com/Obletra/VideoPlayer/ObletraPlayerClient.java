package com.Obletra.VideoPlayer;

/**
 * What the host of an ObletraPlayerFragment hears from it.
 */
public interface ObletraPlayerClient {
    /**
     * The playing position in seconds, every second while playing.
     */
    void onOffsetFired(int offset);

    /**
     * The player was closed and released.
     */
    void onClose();

    void onError(String errCode, boolean fatal, Boolean post);
}
