/*
 * Logs each HlsSampleSource callback and keeps no state. Per-chunk start and completion go to
 * verbose; cancels, discards and format changes go to debug; load errors go to error. Each message
 * spells every argument as name = [value]. Load start, completion and format changes add a second
 * line from logFormat that describes the chunk format.
 */
package com.Obletra.VideoPlayer.Cenc;

import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.hls.HlsSampleSource;

import java.io.IOException;
import java.util.Locale;

public class HlsSampleSourceEventListener implements HlsSampleSource.EventListener {

    private static final String TAG = "HlsSampleSourceListener";

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs)
    {
        // Locale.US keeps the numbers in ASCII digits whatever the device locale.
        ObletraLog.v(TAG, String.format(Locale.US, "onLoadStarted() called with: " +
                        "sourceId = [%d], " +
                        "length = [%d], " +
                        "type = [%d], " +
                        "trigger = [%d], " +
                        "mediaStartTimeMs = [%d], " +
                        "mediaEndTimeMs = [%d]",
                sourceId, length, type, trigger, mediaStartTimeMs, mediaEndTimeMs));

        // A null format is allowed here: logFormat then returns an empty string, so an empty
        // verbose line is written.
        ObletraLog.v(TAG, logFormat("onLoadStarted", format));
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        ObletraLog.v(TAG, String.format(Locale.US, "onLoadCompleted() called with: " +
                        "sourceId = [%d], " +
                        "bytesLoaded = [%d], " +
                        "type = [%d], " +
                        "trigger = [%d], " +
                        "mediaStartTimeMs = [%d], " +
                        "mediaEndTimeMs = [%d], " +
                        "elapsedRealtimeMs = [%d], " +
                        "loadDurationMs = [%d]",
                sourceId, bytesLoaded, type, trigger, mediaStartTimeMs, mediaEndTimeMs,
                elapsedRealtimeMs, loadDurationMs));
        // This is the same two-line pattern as load start: arguments first, then the chunk format.
        ObletraLog.v(TAG, logFormat("onLoadCompleted", format));
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded)
    {
        ObletraLog.d(TAG, String.format(Locale.US, "onLoadCanceled() called with: sourceId = [%d], bytesLoaded = [%d]", sourceId, bytesLoaded));

    }

    @Override
    public void onLoadError(int sourceId, IOException e)
    {
        // The exception is turned into text through %s, which uses its toString, so it is not
        // passed to the logger as a separate throwable the way the DASH listener does.
        ObletraLog.e(TAG, String.format(Locale.US, "onLoadError() called with: sourceId = [%d], e = [%s]", sourceId, e));
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs)
    {
        // The two times mark the media span whose buffered data was dropped.
        ObletraLog.d(TAG, String.format(Locale.US, "onUpstreamDiscarded() called with: " +
                        "sourceId = [%d], " +
                        "mediaStartTimeMs = [%d], " +
                        "mediaEndTimeMs = [%d]",
                sourceId, mediaStartTimeMs, mediaEndTimeMs));

    }

    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs)
    {
        ObletraLog.d(TAG, String.format(Locale.US, "onDownstreamFormatChanged() called with: " +
                        "sourceId = [%d], " +
                        "trigger = [%d], " +
                        "mediaTimeMs = [%d]",
                sourceId, trigger, mediaTimeMs));

        // A null format here gives an empty debug line rather than an exception.
        ObletraLog.d(TAG, logFormat("onDownstreamFormatChanged", format));
    }

    private String logFormat(String event, Format format) {
        // Returning an empty string for a null format lets every caller pass the format through
        // without its own check.
        if (format == null) {
            return "";
        }

        // The %d fields are ints, and frameRate uses %s, so a missing language prints as null. For
        // example: onLoadCompleted:format - mimeType: video/mp2t language: null bitrate: 800000
        // width: 1280 height: 720 frameRate: 25.0.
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
