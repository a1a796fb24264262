// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer;

import android.media.MediaCodec;

import com.google.android.exoplayer.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

/**
 * A renderer that would decode through MediaCodec. One built with a DRM session manager opens
 * its session with the source's init data when the player prepares.
 */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
    }

    private final StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager;

    protected MediaCodecTrackRenderer(SampleSource source, StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        super(source);
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    protected void prepare() {
        byte[] initData = source.getDrmInitData();
        if (drmSessionManager != null && initData != null) {
            drmSessionManager.open(initData);
        }
    }
}
