/*
 * Logs each event from MarlinPlayer's video renderer and does nothing else. Decoder-initialization
 * and crypto errors are logged at error level, but they do not stop playback or reach the error
 * listener from here.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.media.MediaCodec;
import android.view.Surface;

import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;

public class VideoTrackEventListener implements MediaCodecVideoTrackRenderer.EventListener {
    private static final String TAG = "VideoTrackEventListener";
    @Override
    public void onDroppedFrames(int count, long elapsed) {
        ObletraLog.i(TAG, String.format("onDroppedFrames - Count: %d elapsed: %d", count, elapsed));
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        ObletraLog.d(TAG, String.format("onVideoSizeChanged - newSize: %dx%d unappliedRotationDegrees: %d pixelWidthHeightRatio: %s", width, height, unappliedRotationDegrees, pixelWidthHeightRatio));
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        ObletraLog.d(TAG, "onDrawnToSurface");
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        ObletraLog.e(TAG, "onDecoderInitializationError", e);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        ObletraLog.e(TAG, "onCryptoError", e);
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        ObletraLog.d(TAG, String.format("onDecoderInitialized - decoderName: %s elapsedRealtimeMs: %d initializationDurationMs: %d", decoderName, elapsedRealtimeMs, initializationDurationMs));
    }
}
