// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class MediaPresentationDescription {
    /**
     * In ms, 0 when the manifest gives none.
     */
    public final long duration;
    public final List<AdaptationSet> adaptationSets;

    public MediaPresentationDescription(long duration, List<AdaptationSet> adaptationSets) {
        this.duration = duration;
        this.adaptationSets = adaptationSets;
    }
}
