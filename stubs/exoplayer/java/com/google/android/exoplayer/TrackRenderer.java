// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer;

/**
 * A renderer of one kind of track, fed by its SampleSource. The player calls prepare, doSomeWork
 * and disable on its playback looper.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    protected final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }

    protected void prepare() {
    }

    protected void doSomeWork(long positionMs) {
    }

    protected void disable() {
    }

    long getDurationMs() {
        return source.getDurationMs();
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
