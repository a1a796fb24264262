/*
 * Turns each ChunkSampleSource callback into log output and does nothing else, so it holds no
 * state and never affects loading. Load start and completion each write two lines: one with sizes
 * and times, and one built by logFormat from the chunk's Format. A downstream format change writes
 * the same pair at debug level. The sourceId in each line is what separates video from audio,
 * since both sources use this same listener class.
 */
package com.Obletra.VideoPlayer.Cenc;

import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;

import java.io.IOException;
import java.util.Locale;

/**
 * Logs chunk loading for DASH sample sources. sourceId is the id the source was built with,
 * TYPE_VIDEO (0), TYPE_AUDIO (1) or TYPE_TEXT (2) of CencPlayer. Per-chunk events go to verbose,
 * cancels, discards and format switches go to debug, and load errors go to error with the
 * exception attached.
 */
public class ChunkSampleSourceEventListener implements ChunkSampleSource.EventListener
{
    /**
     * Unlike the TAG in the other listeners, this is an instance field, so each listener object
     * holds its own copy.
     */
    private final String TAG = "ChunkSourceListener";

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs)
    {
        ObletraLog.v(TAG, String.format(Locale.US, "onLoadStarted - sourceId: %d " +
                        "length: %d " +
                        "type: %d " +
                        "trigger: %d " +
                        "mediaStartTimeMs: %d " +
                        "mediaEndTimeMs: %d",
                sourceId, length, type, trigger, mediaStartTimeMs, mediaEndTimeMs));

        // The format must be non-null here, because logFormat reads its fields without a check.
        ObletraLog.v(TAG, logFormat("onLoadStarted", format));
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        // Every argument except the format goes into this first line; the format gets its own line
        // below.
        ObletraLog.v(TAG, String.format(Locale.US, "onLoadCompleted - sourceId: %d " +
                        "bytesLoaded: %d " +
                        "type: %d " +
                        "trigger: %d " +
                        "mediaStartTimeMs: %d " +
                        "mediaEndTimeMs: %d " +
                        "elapsedRealtimeMs: %d " +
                        "loadDurationMs: %d",
                sourceId, bytesLoaded, type, trigger, mediaStartTimeMs, mediaEndTimeMs,
                elapsedRealtimeMs, loadDurationMs));
        ObletraLog.v(TAG, logFormat("onLoadCompleted", format));
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded)
    {
        ObletraLog.d(TAG, String.format(Locale.US, "onLoadCanceled - sourceId: %d bytesLoaded: %d", sourceId, bytesLoaded));

    }

    @Override
    public void onLoadError(int sourceId, IOException e)
    {
        // The IOException is passed as a separate argument rather than formatted into the message
        // text.
        ObletraLog.e(TAG, String.format(Locale.US, "onLoadError - sourceId: %d", sourceId), e);
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs)
    {
        // The two times mark the media span whose buffered data was dropped.
        ObletraLog.d(TAG, String.format(Locale.US, "onUpstreamDiscarded - sourceId: %d " +
                        "mediaStartTimeMs: %d " +
                        "mediaEndTimeMs: %d",
                sourceId, mediaStartTimeMs, mediaEndTimeMs));

    }

    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs)
    {
        ObletraLog.d(TAG, String.format(Locale.US, "onDownstreamFormatChanged - sourceId: %d " +
                        "trigger: %d " +
                        "mediaTimeMs: %d",
                sourceId, trigger, mediaTimeMs));

        // This second line repeats the event name, so it can be matched with the line above.
        ObletraLog.d(TAG, logFormat("onDownstreamFormatChanged", format));
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale. The %d fields are ints, and
     * frameRate uses %s, so a missing language prints as null. For example: onLoadStarted:format -
     * mimeType: video/mp4 language: null bitrate: 800000 width: 1280 height: 720 frameRate: 25.0.
     */
    private String logFormat(String event, Format format) {
        return String.format(Locale.US, "%s:format - mimeType: %s " +
                        "language: %s " +
                        "bitrate: %d " +
                        "width: %d " +
                        "height: %d " +
                        "frameRate: %s",
                event,
                format.mimeType,
                format.language,
                format.bitrate,
                format.width,
                format.height,
                format.frameRate);
    }
}
