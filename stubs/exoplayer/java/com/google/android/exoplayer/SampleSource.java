// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer;

public interface SampleSource {
    /**
     * 0 while unknown.
     */
    long getDurationMs();

    /**
     * The DRM init data of the source's track, or null when it is clear.
     */
    byte[] getDrmInitData();
}
