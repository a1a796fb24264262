// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.chunk;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.mpd.Representation;

import java.io.IOException;

/**
 * The samples of one DASH track. load() reads the whole file of the track's representation and
 * tells the listener, on the event handler, how the load went.
 */
public class ChunkSampleSource implements SampleSource {

    public interface EventListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs,
                             long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(int sourceId, long bytesLoaded);

        void onLoadError(int sourceId, IOException e);

        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
    }

    private static final int TYPE_MEDIA = 1;
    private static final int TRIGGER_INITIAL = 0;

    private final DashChunkSource chunkSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int sourceId;

    public ChunkSampleSource(DashChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
                             Handler eventHandler, EventListener eventListener, int sourceId) {
        // The loadControl and bufferSizeContribution are ignored in this stub, while the library
        // registers the source with the LoadControl to share the buffer.
        this.chunkSource = chunkSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.sourceId = sourceId;
    }

    @Override
    public long getDurationMs() {
        return chunkSource.getManifest().duration;
    }

    @Override
    public byte[] getDrmInitData() {
        return chunkSource.getDrmInitData();
    }

    /**
     * The representation's whole file, or null when the track has none or it failed to load.
     */
    public byte[] load() {
        final Representation representation = chunkSource.getRepresentation();
        if (representation == null) {
            return null;
        }
        final long durationMs = getDurationMs();
        final long startMs = SystemClock.elapsedRealtime();
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                eventListener.onLoadStarted(sourceId, -1, TYPE_MEDIA, TRIGGER_INITIAL, representation.format, 0, durationMs);
            }
        });
        try {
            // The whole representation is read in one call on the calling thread, while the
            // library loads media chunk by chunk through its loader.
            final byte[] data = chunkSource.getDataSource().read(representation.baseUrl);
            final long endMs = SystemClock.elapsedRealtime();
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadCompleted(sourceId, data.length, TYPE_MEDIA, TRIGGER_INITIAL, representation.format,
                            0, durationMs, endMs, endMs - startMs);
                }
            });
            return data;
        } catch (final IOException e) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(sourceId, e);
                }
            });
            return null;
        }
    }
}
