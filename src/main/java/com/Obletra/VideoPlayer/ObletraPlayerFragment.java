/*
 * Loads a video on a background thread through VideoPlayer and starts it on the main thread only
 * when the load has finished and the SurfaceView's surface exists. startWhenReady is called from
 * both of those events and checks all conditions, so whichever arrives last starts playback, once,
 * guarded by _started. While playing, a self-reposting runnable reports the position to the client
 * each second. close and onDestroy both stop that runnable and release the player, and load or DRM
 * failures reach the client through onError as fatal.
 */
package com.Obletra.VideoPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer.drm.UnsupportedDrmException;

/**
 * Plays a video with its settings on a SurfaceView, with caption lines and, when included, a
 * control bar with a close and a captions button. play() may come before the fragment is on
 * screen: playback starts once the settings and manifest are loaded and the surface exists.
 */
public class ObletraPlayerFragment extends Fragment implements VideoPlayer.ErrorListener, SurfaceHolder.Callback {

    private static final String TAG = "ObletraPlayerFragment";
    private static final int OFFSET_INTERVAL_MS = 1000;

    /**
     * Bound to the main looper, so load results, offset ticks and errors all run on the UI thread,
     * where the flags below are read and written without locking.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final VideoPlayer _videoPlayer = new VideoPlayer(this);
    private ObletraPlayerClient _client;
    private boolean _includeControls;
    /**
     * Start position in seconds, kept until startWhenReady converts it to milliseconds.
     */
    private int _offset;
    private boolean _loaded;
    private SurfaceHolder _surfaceHolder;
    private boolean _started;
    private TextView[] _captionViews;

    /**
     * Reposts itself, so once started it ticks every OFFSET_INTERVAL_MS until close or onDestroy
     * removes it.
     */
    private final Runnable _offsetRunnable = new Runnable() {
        @Override
        public void run() {
            _client.onOffsetFired(_videoPlayer.getPositionSeconds());
            _handler.postDelayed(this, OFFSET_INTERVAL_MS);
        }
    };

    public static ObletraPlayerFragment newInstance(ObletraPlayerClient client) {
        ObletraPlayerFragment fragment = new ObletraPlayerFragment();
        // Every later callback (offsets, close, errors) goes to the client given here.
        fragment._client = client;
        return fragment;
    }

    /**
     * Only read in onCreateView, so it takes effect only if called before the view is created.
     */
    public void includeControls(boolean includeControls) {
        _includeControls = includeControls;
    }

    /**
     * @param offset where to start, in seconds
     * @param unused not read; its only caller passes null
     */
    public void play(final String url, final String settingsUrl, int offset, Object unused) {
        _offset = offset;
        // load blocks on the network, so it runs on its own thread and posts either outcome back
        // to the main handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    _videoPlayer.load(url, settingsUrl);
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Set on the main thread; startWhenReady then starts at once if the
                            // surface already exists, or waits for surfaceCreated.
                            _loaded = true;
                            startWhenReady();
                        }
                    });
                } catch (final Exception e) {
                    ObletraLog.e(TAG, "Loading " + url + " failed", e);
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed load is reported to the client as fatal, with post false.
                            onError("Error Loading Video: " + e.getMessage(), true, false);
                        }
                    });
                }
            }
        }).start();
    }

    public void close() {
        // The ticker is removed before release so it does not read the position of a released
        // player.
        _handler.removeCallbacks(_offsetRunnable);
        _videoPlayer.release();
        _client.onClose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.obletra_player_fragment, container, false);
        ((SurfaceView) view.findViewById(R.id.obletra_surface)).getHolder().addCallback(this);
        _captionViews = new TextView[]{(TextView) view.findViewById(R.id.obletra_caption_1),
                (TextView) view.findViewById(R.id.obletra_caption_2)};
        view.findViewById(R.id.obletra_controls).setVisibility(_includeControls ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.obletra_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        view.findViewById(R.id.obletra_captions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before playback has started there is no player to toggle, so the button does
                // nothing.
                if (_started) {
                    _videoPlayer.toggleCaptions();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // The same teardown as close, without calling the client's onClose.
        _handler.removeCallbacks(_offsetRunnable);
        _videoPlayer.release();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        _surfaceHolder = holder;
        startWhenReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onError(String message, boolean fatal, boolean post) {
        _client.onError(message, fatal, post);
    }

    private void startWhenReady() {
        // A detached fragment has no Context to start with, so it waits; a later surfaceCreated or
        // load completion calls this again.
        if (_started || !_loaded || _surfaceHolder == null || getActivity() == null) {
            return;
        }
        // Set before start, so a start that throws is not tried again.
        _started = true;
        try {
            // Example: an offset of 90 seconds becomes 90000 ms.
            _videoPlayer.start(getActivity(), _surfaceHolder.getSurface(), _captionViews, _offset * 1000L);
            // The first position report comes one interval after playback starts.
            _handler.postDelayed(_offsetRunnable, OFFSET_INTERVAL_MS);
        } catch (UnsupportedDrmException e) {
            onError(e.getMessage(), true, false);
        }
    }
}
