// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.dash.mpd;

public class ContentProtection {
    public final String schemeUriId;
    /**
     * The init data (pssh) that the manifest carries, or null.
     */
    public final byte[] data;

    public ContentProtection(String schemeUriId, byte[] data) {
        this.schemeUriId = schemeUriId;
        this.data = data;
    }
}
