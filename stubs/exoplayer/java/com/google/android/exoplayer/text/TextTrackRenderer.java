// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.text;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.text.webvtt.WebvttParser;
import com.google.android.exoplayer.text.webvtt.WebvttSubtitle;

import java.util.Collections;
import java.util.List;

/**
 * While its track is selected, reads the WebVTT file of its source once and hands the text
 * renderer, on its looper, the cues that cover the position whenever they change; an empty list
 * when none does or when the track is turned off.
 */
public class TextTrackRenderer extends TrackRenderer {
    private final TextRenderer textRenderer;
    private final Handler textRendererHandler;
    private final WebvttParser parser;
    private WebvttSubtitle subtitle;
    private List<Cue> cues = Collections.emptyList();

    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper, WebvttParser parser) {
        super(source);
        this.textRenderer = textRenderer;
        this.textRendererHandler = new Handler(textRendererLooper);
        this.parser = parser;
    }

    @Override
    protected void doSomeWork(long positionMs) {
        if (subtitle == null) {
            byte[] data = ((ChunkSampleSource) source).load();
            subtitle = parser.parse(data == null ? new byte[0] : data);
        }
        showCues(subtitle.getCues(positionMs));
    }

    @Override
    protected void disable() {
        showCues(Collections.<Cue>emptyList());
    }

    private void showCues(final List<Cue> newCues) {
        if (newCues.equals(cues)) {
            return;
        }
        cues = newCues;
        textRendererHandler.post(new Runnable() {
            @Override
            public void run() {
                textRenderer.onCues(newCues);
            }
        });
    }
}
