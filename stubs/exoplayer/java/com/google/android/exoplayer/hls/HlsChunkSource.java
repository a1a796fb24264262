// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public class HlsChunkSource {
    private final HlsPlaylist playlist;

    /**
     * Every argument but the playlist is ignored; ExoPlayer uses them to fetch and switch
     * segments.
     */
    public HlsChunkSource(boolean isMaster, DefaultUriDataSource dataSource, HlsPlaylist playlist,
                          DefaultHlsTrackSelector trackSelector, BandwidthMeter bandwidthMeter,
                          PtsTimestampAdjusterProvider timestampAdjusterProvider, long minBufferDurationMs,
                          long maxBufferDurationMs) {
        this.playlist = playlist;
    }

    public HlsPlaylist getPlaylist() {
        return playlist;
    }
}
