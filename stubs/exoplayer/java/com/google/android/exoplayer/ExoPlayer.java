// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;

/**
 * Keeps the renderers that prepare gets and their selected tracks (-1 is off), runs a position
 * clock while playWhenReady and, on its playback looper, delivers messages and has the renderers
 * of the selected tracks work every TICK_MS.
 */
public final class ExoPlayer {

    public interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    public static final class Factory {
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            // minBufferMs and minRebufferMs are ignored in this stub, while ExoPlayer uses them as
            // the buffered durations needed before playback starts and resumes.
            return new ExoPlayer(rendererCount);
        }
    }

    private static final String TAG = "ExoPlayer";
    private static final long TICK_MS = 100;

    private final HandlerThread playbackThread = new HandlerThread("ExoPlayer:Playback");
    private final Handler playbackHandler;
    private final int[] selectedTracks;
    private TrackRenderer[] renderers = new TrackRenderer[0];
    private boolean playWhenReady;
    private boolean released;
    private long basePositionMs;
    private long baseRealtimeMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long positionMs = getCurrentPosition();
            for (int i = 0; i < renderers.length; i++) {
                if (playWhenReady && selectedTracks[i] >= 0) {
                    renderers[i].doSomeWork(positionMs);
                }
            }
            playbackHandler.postDelayed(this, TICK_MS);
        }
    };

    private ExoPlayer(int rendererCount) {
        selectedTracks = new int[rendererCount];
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
    }

    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    public void prepare(final TrackRenderer... renderers) {
        this.renderers = Arrays.copyOf(renderers, renderers.length);
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TrackRenderer renderer : renderers) {
                    renderer.prepare();
                }
            }
        });
        playbackHandler.post(tick);
    }

    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    target.handleMessage(messageType, message);
                } catch (ExoPlaybackException e) {
                    // A failing message is only logged in this stub; ExoPlayer instead reports it
                    // to its listeners as a player error.
                    Log.e(TAG, "message " + messageType + " failed", e);
                }
            }
        });
    }

    public void setSelectedTrack(final int rendererIndex, int trackIndex) {
        selectedTracks[rendererIndex] = trackIndex;
        if (trackIndex < 0 && rendererIndex < renderers.length) {
            final TrackRenderer renderer = renderers[rendererIndex];
            playbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    renderer.disable();
                }
            });
        }
    }

    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        basePositionMs = getCurrentPosition();
        baseRealtimeMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady && !released;
    }

    public synchronized void seekTo(long positionMs) {
        basePositionMs = positionMs;
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    public synchronized long getCurrentPosition() {
        long positionMs = basePositionMs;
        if (playWhenReady) {
            positionMs += SystemClock.elapsedRealtime() - baseRealtimeMs;
        }
        long durationMs = getDuration();
        return durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs;
    }

    /**
     * The longest duration of the renderers' sources, 0 while unknown.
     */
    public long getDuration() {
        // An unknown duration gives 0 in this stub, while ExoPlayer returns
        // ExoPlayer.UNKNOWN_TIME.
        long durationMs = 0;
        for (TrackRenderer renderer : renderers) {
            durationMs = Math.max(durationMs, renderer.getDurationMs());
        }
        return durationMs;
    }

    public synchronized void release() {
        setPlayWhenReady(false);
        released = true;
        playbackThread.quit();
    }
}
