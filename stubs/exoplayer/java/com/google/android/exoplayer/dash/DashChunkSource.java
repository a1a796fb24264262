// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.ContentProtection;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;

/**
 * The first adaptation set of the selector's type in the manifest, read through the data source.
 */
public class DashChunkSource {
    private final MediaPresentationDescription manifest;
    private final DefaultHttpDataSource dataSource;
    private final AdaptationSet adaptationSet;

    /**
     * The format evaluator is ignored and only the first set of the selector's type is kept;
     * ExoPlayer's chunk source switches among representations while loading chunks.
     */
    public DashChunkSource(MediaPresentationDescription manifest, DefaultDashTrackSelector trackSelector,
                           DefaultHttpDataSource dataSource, FormatEvaluator formatEvaluator) {
        this.manifest = manifest;
        this.dataSource = dataSource;
        AdaptationSet selected = null;
        for (AdaptationSet adaptationSet : manifest.adaptationSets) {
            if (selected == null && adaptationSet.type == trackSelector.adaptationSetType) {
                selected = adaptationSet;
            }
        }
        this.adaptationSet = selected;
    }

    public MediaPresentationDescription getManifest() {
        return manifest;
    }

    public DefaultHttpDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Always the first representation, so playback never adapts between bitrates.
     */
    public Representation getRepresentation() {
        return adaptationSet == null || adaptationSet.representations.isEmpty() ? null : adaptationSet.representations.get(0);
    }

    public byte[] getDrmInitData() {
        if (adaptationSet == null) {
            return null;
        }
        for (ContentProtection contentProtection : adaptationSet.contentProtections) {
            if (contentProtection.data != null) {
                return contentProtection.data;
            }
        }
        return null;
    }
}
