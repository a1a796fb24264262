/*
 * Builds an ExoPlayer for a parsed DASH manifest, starts it and sends its video to a given
 * surface, with optional Widevine protection. The constructor creates the player and the user
 * agent. setupExoPlayer then checks the API level and creates one shared load control and one
 * handler. It asks getDrmSessionManager for a session manager and passes it to getVideoRenderer
 * and getAudioRenderer, which build protected or plain renderers depending on whether it is null.
 * The renderers are prepared in the order video, audio, text, the order the TYPE_ constants index.
 * A handler message that carries an ExoPlaybackException reaches the error listener and releases
 * the player.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.content.Context;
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
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;

import java.util.Locale;

public class CencPlayer {
    private static final String TAG = "CencPlayer";
    /**
     * This is the allocation unit for the shared allocator, 65,536 bytes, and the per-track buffer
     * sizes below are multiples of it.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * The video buffer limit is 200 × 65,536 = 13,107,200 bytes, and audio gets 60 × 65,536 =
     * 3,932,160 bytes.
     */
    private static final int VIDEO_BUFFER_SEGMENTS = 200;
    private static final int AUDIO_BUFFER_SEGMENTS = 60;
    /**
     * This must equal the number of renderers passed to prepare in setupExoPlayer.
     */
    private static final int RENDERER_COUNT = 3;
    private static final long ALLOWED_JOINING_TIME_MS = 5000;
    private static final int MAX_DROPPED_FRAME_COUNT_TO_NOTIFY = 50;
    /**
     * These are renderer indexes in the order prepare receives them; they are also passed as the
     * source id that ChunkSampleSourceEventListener logs.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;
    /**
     * Of these, only MSG_ERROR is acted on, by the handler in setupExoPlayer.
     */
    public static final int MSG_PREPARED = 1;
    public static final int MSG_STATE_CHANGED = 2;
    public static final int MSG_SET_PLAY_WHEN_READY_ACK = 3;
    public static final int MSG_ERROR = 4;

    /**
     * When true, protected renderers may play unencrypted samples before the license keys arrive
     * instead of waiting for them.
     */
    private static final boolean PLAY_CLEAR_SAMPLES_WITHOUT_KEYS = true;

    private final String _userAgent;

    private Context _context;
    private ExoPlayer _player;
    /**
     * The license URL and portal id are used only to build the DRM callback.
     */
    private String _licenseUrl;
    private String _portalId;
    private TextView[] _captionViews;
    private Surface _surface;
    private VideoPlayer.ErrorListener _errorListener;

    public CencPlayer(Context context, Surface surface, String licenseUrl, String portalId,
                      TextView[] captionViews, VideoPlayer.ErrorListener errorListener) {
        _context = context;
        _surface = surface;
        _licenseUrl = licenseUrl;
        _portalId = portalId;
        _captionViews = captionViews;
        _errorListener = errorListener;
        _userAgent = CencUtils.getUserAgent(context, "ObletraMediaPlayer");
        // The player is created here so getExoPlayer returns it even before setupExoPlayer runs;
        // 1000 and 5000 are the minimum buffer and rebuffer durations in milliseconds needed
        // before playback starts or resumes.
        _player = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
    }

    public ExoPlayer getExoPlayer() {
        return _player;
    }

    public void setupExoPlayer(MediaPresentationDescription manifest) throws UnsupportedDrmException {
        ObletraLog.d(TAG, "setupExoPlayer() called");

        // MediaDrm needs API 18, so older devices get an error and the player is left unprepared.
        if (Build.VERSION.SDK_INT < 18) {
            _errorListener.onError("Only Android version 4.3+ is supported", false, false);
            return;
        }

        // Video and audio sources share one allocator, so their buffers draw from the same memory
        // pool.
        LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
        // Handler(Callback) binds to the calling thread's Looper, so setupExoPlayer must run on a
        // thread that has one; renderers and sources also post their events to this handler.
        Handler mainHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ObletraLog.i(TAG, String.format("handleMessage: %s", msg.toString()));
                // Only an ExoPlaybackException under MSG_ERROR is consumed: the listener is told
                // and the player is released, so this CencPlayer cannot play again. Any other
                // message returns false and gets the Handler's default handling.
                if (msg.what == MSG_ERROR && (msg.obj instanceof ExoPlaybackException)) {
                    _errorListener.onError(((ExoPlaybackException) msg.obj).getMessage(), false, true);
                    _player.release();
                    return true;
                }
                return false;
            }
        });

        // The result is null for unprotected content, and that null makes both renderer factories
        // below build plain renderers.
        StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = getDrmSessionManager(manifest, mainHandler);

        MediaCodecVideoTrackRenderer videoRenderer = getVideoRenderer(manifest, loadControl, mainHandler, drmSessionManager);
        MediaCodecAudioTrackRenderer audioRenderer = getAudioRenderer(manifest, loadControl, mainHandler, drmSessionManager);
        TextTrackRenderer textRenderer = TextTrackUtils.getTextTrackRenderer(manifest, _captionViews, loadControl, mainHandler, _userAgent, _context);

        // The argument order fixes the renderer indexes: video 0, audio 1, text 2.
        _player.prepare(videoRenderer, audioRenderer, textRenderer);

        // The surface is sent through the player's message queue after prepare, so the video
        // renderer receives it on the playback thread.
        _player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, _surface);

        // Subtitles start switched off; the text renderer is addressed by its index, TYPE_TEXT.
        TextTrackUtils.disableSubtitles(_player, TYPE_TEXT);

        _player.setPlayWhenReady(true);
    }

    private StreamingDrmSessionManager<FrameworkMediaCrypto> getDrmSessionManager(MediaPresentationDescription manifest, Handler mainHandler) throws UnsupportedDrmException {
        if (!CencUtils.isContentProtected(manifest)) {
            return null;
        }

        // License requests use the stored URL and portal id.
        WidevineMediaDrmCallback drmCallback = new WidevineMediaDrmCallback(_licenseUrl, _portalId, mainHandler);
        StreamingDrmSessionManager.EventListener drmSessionEventListener = new StreamingDrmSessionManager.EventListener() {
            @Override
            public void onDrmKeysLoaded() {
                ObletraLog.i(TAG, "Drm Keys Loaded");
            }

            @Override
            public void onDrmSessionManagerError(Exception e) {
                ObletraLog.e(TAG, String.format("drmSessionManagerError %s", e.toString()));
            }
        };

        // The session runs on the player's playback looper, and the null leaves the optional key
        // request parameters unset.
        return StreamingDrmSessionManager.newWidevineInstance(
                _player.getPlaybackLooper(), drmCallback, null, mainHandler, drmSessionEventListener);
    }

    private MediaCodecVideoTrackRenderer getVideoRenderer(MediaPresentationDescription manifest,
                                                          LoadControl loadControl,
                                                          Handler mainHandler,
                                                          StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager)
            throws UnsupportedDrmException {

        // Only the video data source reports to this meter, so audio downloads do not feed the
        // estimate that drives adaptation.
        DefaultBandwidthMeter videoBandwidthMeter = new DefaultBandwidthMeter(mainHandler, new BandwidthMeter.EventListener() {
            @Override
            public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
                ObletraLog.v(TAG, String.format(Locale.US, "onBandwidthSample - elapsedMs: %d bytes: %d bitrate: %d", elapsedMs, bytes, bitrateEstimate));
            }
        });

        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(_userAgent, null, videoBandwidthMeter);
        DefaultDashTrackSelector trackSelector = DefaultDashTrackSelector.newVideoInstance(_context, false, false);
        // This evaluator starts at no more than 800,000 bps and needs 10 s buffered before
        // switching up. It only switches down while less than 25 s is buffered and keeps 25 s when
        // discarding. It counts 0.75 of the estimate, so a measured 4,000,000 bps allows formats
        // up to 3,000,000 bps.
        FormatEvaluator.AdaptiveEvaluator evaluator = new FormatEvaluator.AdaptiveEvaluator(videoBandwidthMeter, 800000, 10000, 25000, 25000, 0.75f);
        DashChunkSource dashChunkSource = new DashChunkSource(manifest, trackSelector, dataSource, evaluator);
        ChunkSampleSource chunkSampleSource = new ChunkSampleSource(dashChunkSource, loadControl,
                VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler, new ChunkSampleSourceEventListener(), TYPE_VIDEO);

        // On the protected path the renderer gets the session manager, the clear-sample flag and a
        // listener; the detected Widevine level is only logged.
        if (drmSessionManager != null) {
            int widevineLevel = CencUtils.getWidevineSecurityLevel(drmSessionManager);
            ObletraLog.i(TAG, String.format(Locale.US, "Detected Widevine level %d", widevineLevel));
            return new MediaCodecVideoTrackRenderer(
                    _context, chunkSampleSource, MediaCodecSelector.DEFAULT,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                    ALLOWED_JOINING_TIME_MS, drmSessionManager, PLAY_CLEAR_SAMPLES_WITHOUT_KEYS,
                    mainHandler, new VideoTrackEventListener(), MAX_DROPPED_FRAME_COUNT_TO_NOTIFY);
        } else {
            // On the unprotected path there is no DRM and no event listener.
            return new MediaCodecVideoTrackRenderer(_context, chunkSampleSource,
                    MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }
    }

    private MediaCodecAudioTrackRenderer getAudioRenderer(MediaPresentationDescription manifest,
                                                          LoadControl loadControl,
                                                          Handler mainHandler,
                                                          StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager)
            throws UnsupportedDrmException {

        // Unlike video, this data source has no bandwidth meter.
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(_userAgent, null);
        DefaultDashTrackSelector trackSelector = DefaultDashTrackSelector.newAudioInstance();
        // The fixed evaluator keeps audio on one format, so it never adapts to bandwidth.
        FormatEvaluator.FixedEvaluator evaluator = new FormatEvaluator.FixedEvaluator();
        DashChunkSource dashChunkSource =
                new DashChunkSource(manifest, trackSelector, dataSource, evaluator);
        ChunkSampleSource chunkSampleSource = new ChunkSampleSource(dashChunkSource, loadControl,
                AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler, new ChunkSampleSourceEventListener(), TYPE_AUDIO);

        // As with video, only protected content gets the session manager, the clear-sample flag
        // and an event listener.
        if (drmSessionManager != null) {
            AudioTrackEventListener audioTrackEventListener = new AudioTrackEventListener();
            return new MediaCodecAudioTrackRenderer(chunkSampleSource, MediaCodecSelector.DEFAULT,
                    drmSessionManager, PLAY_CLEAR_SAMPLES_WITHOUT_KEYS, mainHandler,
                    audioTrackEventListener);
        } else {
            return new MediaCodecAudioTrackRenderer(chunkSampleSource,
                    MediaCodecSelector.DEFAULT);
        }
    }

}
