package com.Obletra.VideoPlayer;

import android.content.Context;
import android.view.Surface;
import android.widget.TextView;

import com.Obletra.VideoPlayer.Cenc.CencPlayer;
import com.Obletra.VideoPlayer.Cenc.MarlinPlayer;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The playing behind ObletraPlayerFragment: loads the settings document and the manifest, then
 * plays a DASH manifest through CencPlayer or an HLS playlist through MarlinPlayer.
 * <p>
 * The settings document is JSON: "licenseUrl" and "portalId" for the licence server, and for an
 * HLS title "captionsUrl", the DASH manifest that holds its captions.
 */
public class VideoPlayer {

    public interface ErrorListener {
        void onError(String message, boolean fatal, boolean post);
    }

    private final ErrorListener _errorListener;
    private JSONObject _settings;
    private String _url;
    private HlsPlaylist _playlist;
    private MediaPresentationDescription _manifest;
    private ExoPlayer _player;

    public VideoPlayer(ErrorListener errorListener) {
        _errorListener = errorListener;
    }

    /**
     * Loads the settings document, then the manifest. It blocks: call it off the main thread.
     */
    public void load(String url, String settingsUrl) throws IOException, JSONException {
        _settings = new JSONObject(new String(fetch(settingsUrl), "UTF-8"));
        _url = url;
        byte[] manifest = fetch(url);
        String manifestUrl = url;
        if (new String(manifest, "UTF-8").startsWith("#EXTM3U")) {
            _playlist = new HlsPlaylistParser().parse(url, new ByteArrayInputStream(manifest));
            manifestUrl = _settings.getString("captionsUrl");
            manifest = fetch(manifestUrl);
        }
        _manifest = new MediaPresentationDescriptionParser().parse(manifestUrl, new ByteArrayInputStream(manifest));
    }

    /**
     * Starts what load found on the surface at offsetMs. Call it on the main thread.
     */
    public void start(Context context, Surface surface, TextView[] captionViews, long offsetMs) throws UnsupportedDrmException {
        if (_playlist != null) {
            MarlinPlayer marlinPlayer = new MarlinPlayer(context, surface, captionViews, _errorListener);
            marlinPlayer.setupExoPlayer(_playlist, _manifest, _url);
            _player = marlinPlayer.getExoPlayer();
        } else {
            CencPlayer cencPlayer = new CencPlayer(context, surface, _settings.optString("licenseUrl"),
                    _settings.optString("portalId"), captionViews, _errorListener);
            cencPlayer.setupExoPlayer(_manifest);
            _player = cencPlayer.getExoPlayer();
        }
        _player.seekTo(offsetMs);
    }

    public int getPositionSeconds() {
        return (int) (_player.getCurrentPosition() / 1000);
    }

    /**
     * Selects the text track when it is off and deselects it when it is on; true when now on.
     */
    public boolean toggleCaptions() {
        boolean show = _player.getSelectedTrack(CencPlayer.TYPE_TEXT) < 0;
        _player.setSelectedTrack(CencPlayer.TYPE_TEXT, show ? 0 : -1);
        return show;
    }

    public void release() {
        if (_player != null) {
            _player.release();
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 300) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream inputStream = connection.getInputStream();
            try {
                return Util.toByteArray(inputStream);
            } finally {
                inputStream.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
