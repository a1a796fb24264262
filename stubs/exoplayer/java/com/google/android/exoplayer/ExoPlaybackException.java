// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
