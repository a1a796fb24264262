// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.text.webvtt;

import com.google.android.exoplayer.text.Cue;

import java.util.ArrayList;
import java.util.List;

public final class WebvttSubtitle {
    private final List<Cue> cues;
    private final long[] startTimesMs;
    private final long[] endTimesMs;

    WebvttSubtitle(List<Cue> cues, long[] startTimesMs, long[] endTimesMs) {
        this.cues = cues;
        this.startTimesMs = startTimesMs;
        this.endTimesMs = endTimesMs;
    }

    /**
     * Takes milliseconds in this stub, unlike ExoPlayer, whose getCues takes microseconds.
     */
    public List<Cue> getCues(long timeMs) {
        List<Cue> shown = new ArrayList<>();
        for (int i = 0; i < cues.size(); i++) {
            if (startTimesMs[i] <= timeMs && timeMs < endTimesMs[i]) {
                shown.add(cues.get(i));
            }
        }
        return shown;
    }
}
