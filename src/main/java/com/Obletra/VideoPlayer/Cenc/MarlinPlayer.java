/*
 * Builds and starts an ExoPlayer for an HLS stream with a separate DASH subtitle track, and turns
 * fatal playback errors into calls on a VideoPlayer.ErrorListener. The constructor creates the
 * player. setupExoPlayer then feeds one HlsSampleSource into the video, audio and ID3 metadata
 * renderers and asks TextTrackUtils for a WebVTT text renderer built from the manifest. It
 * prepares the player, hands it the surface and starts playback with subtitles off. The renderer
 * order given to prepare fixes the TYPE_* indices, and the Handler from getHandler lives on the
 * thread that called setupExoPlayer.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.widget.TextView;

import com.Obletra.VideoPlayer.ObletraLog;
import com.Obletra.VideoPlayer.VideoPlayer;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.Id3Parser;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.util.List;

public class MarlinPlayer {

    private static final String TAG = "MarlinPlayer";
    /**
     * Message codes checked in getHandler().
     */
    public static final int MSG_SET_PLAY_WHEN_READY_ACK = 3;
    public static final int MSG_ERROR = 4;
    public static final int MSG_PREPARED = 1;
    public static final int MSG_STATE_CHANGED = 2;
    /**
     * Renderer indices. They must match the argument order of prepare in setupExoPlayer, because
     * disableSubtitles picks a renderer by index and TYPE_TEXT is the third renderer.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_METADATA = 3;
    /**
     * Passed to ExoPlayer.Factory.newInstance, so it must equal the number of renderers handed to
     * prepare.
     */
    private static final int RENDERER_COUNT = 4;
    private TextView[] _captionViews;

    /**
     * Used as the video renderer's joining window, in milliseconds.
     */
    private static final long ALLOWED_JOINING_TIME_MS = 5000;

    private static final int MAX_DROPPED_FRAME_COUNT_TO_NOTIFY = 50;

    private ExoPlayer _player;


    private VideoPlayer.ErrorListener _errorListener;

    /**
     * The HLS buffer is BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE = 256 * 65536 = 16777216 bytes (16
     * MiB), and the allocator hands it out in 64 KiB blocks.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENTS = 256;

    private final String _userAgent;
    private Context _context;
    private Surface _surface;

    public MarlinPlayer(Context context, Surface surface, TextView[] captionViews, VideoPlayer.ErrorListener errorListener) {
        this._context = context;
        this._surface = surface;
        this._captionViews = captionViews;
        this._errorListener = errorListener;
        _userAgent = CencUtils.getUserAgent(context, "ObletraMediaPlayer");
        // The player has four renderers, needs 1000 ms of buffered media to start and 5000 ms to
        // resume after a rebuffer.
        _player = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
    }

    public ExoPlayer getExoPlayer() {
        return _player;
    }


    public void setupExoPlayer(HlsPlaylist playlist, MediaPresentationDescription manifest, String url) {
        ObletraLog.d(TAG, "setupExoPlayer() called");
        // On API levels below 16 the error listener is told and nothing is built, so the player
        // stays unprepared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            _errorListener.onError("Only Android version 4.1+ is supported", false, false);
            return;
        }
        // The Handler binds to the current thread's looper, so this method must run on a thread
        // that has one; renderer and sample-source events are then delivered there.
        Handler mainHandler = getHandler();
        DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
        // One bandwidth meter is shared by the data source, which measures download speed, and the
        // chunk source, which uses it to choose HLS variants.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultUriDataSource dataSource = new DefaultUriDataSource(_context, bandwidthMeter, _userAgent);
        DefaultHlsTrackSelector trackSelector = DefaultHlsTrackSelector.newDefaultInstance(_context);
        PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();
        HlsChunkSource chunkSource = new HlsChunkSource(true /* isMaster */, dataSource, playlist,
                trackSelector, bandwidthMeter, timestampAdjusterProvider, 5000, 20000);
        // The last argument is the event source id that this sample source reports with its
        // events.
        HlsSampleSource sampleSource = new HlsSampleSource(chunkSource, loadControl, BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler,
                new HlsSampleSourceEventListener(), 0);
        MediaCodecVideoTrackRenderer videoRenderer = getVideoTrackRenderer(sampleSource, mainHandler);
        MediaCodecAudioTrackRenderer audioRenderer = getAudioTrackRenderer(sampleSource, mainHandler);
        MetadataTrackRenderer.MetadataRenderer<List<Id3Frame>> metadataRenderer = getMetadataRenderer();
        // Metadata callbacks run on the playback thread, not the main thread, because the playback
        // looper is passed here.
        MetadataTrackRenderer<List<Id3Frame>> metadataTrackRenderer = new MetadataTrackRenderer<>(sampleSource, new Id3Parser(), metadataRenderer, _player.getPlaybackLooper());
        TextTrackRenderer textRenderer = TextTrackUtils.getTextTrackRenderer(manifest, _captionViews, loadControl, mainHandler, _userAgent, _context);

        // The argument order sets renderer indices 0 to 3, matching TYPE_VIDEO, TYPE_AUDIO,
        // TYPE_TEXT and TYPE_METADATA.
        _player.prepare(videoRenderer, audioRenderer, textRenderer, metadataTrackRenderer);
        // The set-surface message is delivered asynchronously on the playback thread.
        _player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, _surface);
        // Deselects the text renderer's track, so playback begins with no subtitles shown.
        TextTrackUtils.disableSubtitles(_player, TYPE_TEXT);
        _player.setPlayWhenReady(true);
    }

    private MediaCodecVideoTrackRenderer getVideoTrackRenderer(HlsSampleSource sampleSource, Handler mainHandler) {
        // Frames are scaled to fit the surface. The renderer may drop frames for up to 5000 ms
        // while joining, and it reports dropped frames once 50 have accumulated.
        return new MediaCodecVideoTrackRenderer(_context, sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                ALLOWED_JOINING_TIME_MS, mainHandler, new VideoTrackEventListener(), MAX_DROPPED_FRAME_COUNT_TO_NOTIFY);
    }

    private MediaCodecAudioTrackRenderer getAudioTrackRenderer(HlsSampleSource sampleSource, Handler mainHandler) {
        // No DRM session manager is passed, and the true flag lets clear samples play without
        // keys; audio goes to the music stream.
        return new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true,
                mainHandler, new AudioTrackEventListener(), AudioCapabilities.getCapabilities(_context), AudioManager.STREAM_MUSIC);
    }

    private MetadataTrackRenderer.MetadataRenderer<List<Id3Frame>> getMetadataRenderer() {
        return new MetadataTrackRenderer.MetadataRenderer<List<Id3Frame>>() {
            @Override
            public void onMetadata(List<Id3Frame> id3Frames) {
                // Metadata is only logged; the ID3 frames are not used.
                ObletraLog.d(TAG, "onMetadata() called");
            }
        };
    }

    private Handler getHandler() {
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ObletraLog.i(TAG, String.format("handleMessage: %s", msg.toString()));
                switch (msg.what) {
                    // Only MSG_ERROR is acted on; the other codes are just logged and end at
                    // return false.
                    case MSG_SET_PLAY_WHEN_READY_ACK:
                        break;
                    case MSG_PREPARED:
                        break;
                    case MSG_STATE_CHANGED:
                        break;
                    case MSG_ERROR:
                        // A playback exception is reported, the player is released and true marks
                        // the message handled; after release the same _player cannot be prepared
                        // again.
                        if (msg.obj instanceof ExoPlaybackException) {
                            _errorListener.onError(((ExoPlaybackException) msg.obj).getMessage(), false, true);
                            _player.release();
                            return true;
                        }
                        break;
                }
                return false ;
            }
        });
    }
}
