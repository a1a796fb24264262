// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.hls;

import java.util.List;

public class HlsPlaylist {
    public final String baseUri;
    /**
     * The variants of a master playlist or the segments of a media playlist, absolute.
     */
    public final List<String> uris;
    /**
     * The sum of the segments' durations in ms, 0 for a master playlist.
     */
    public final long durationMs;

    public HlsPlaylist(String baseUri, List<String> uris, long durationMs) {
        this.baseUri = baseUri;
        this.uris = uris;
        this.durationMs = durationMs;
    }
}
