/*
 * Receives events from the audio renderer that CencPlayer builds for protected content and turns
 * each one into a log line. Audio track failures, decoder failures and crypto failures are logged
 * at error level with the exception attached. Underruns and decoder start-up timings are logged at
 * debug level. It keeps no state and never rethrows or stops playback, so any reaction to these
 * errors has to happen elsewhere.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.media.MediaCodec;

import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;

public class AudioTrackEventListener implements MediaCodecAudioTrackRenderer.EventListener
{
    private static final String TAG = "AudioTrackEventListener";

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e)
    {
        ObletraLog.e(TAG, "onAudioTrackInitializationError", e);
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e)
    {
        ObletraLog.e(TAG, "onAudioTrackWriteError", e);
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs)
    {
        // An underrun means the track ran out of data to play; the three values are logged side by
        // side so a small buffer can be told apart from late feeding.
        ObletraLog.d(TAG, "onAudioTrackUnderrun() called with: " +
                "bufferSize = [" + bufferSize + "], " +
                "bufferSizeMs = [" + bufferSizeMs + "], " +
                "elapsedSinceLastFeedMs = [" + elapsedSinceLastFeedMs + "]");

    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e)
    {
        ObletraLog.e(TAG, "onDecoderInitializationError", e);

    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e)
    {
        ObletraLog.e(TAG, "onCryptoError", e);
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs)
    {
        // All three values are formatted into a single message, so each decoder start-up produces
        // one debug line.
        ObletraLog.d(TAG, String.format("onDecoderInitialized - decoderName: %s " +
                        "elapsedRealtimeMs: %d " +
                        "initializationDurationMs: %d",
                decoderName, elapsedRealtimeMs, initializationDurationMs));
    }
}
