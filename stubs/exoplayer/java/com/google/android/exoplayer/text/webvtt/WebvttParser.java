// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.text.webvtt;

import com.google.android.exoplayer.text.Cue;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cues of a WebVTT file: a timing line "start --> end" ([hh:]mm:ss.ttt), then the cue's
 * text lines up to the next blank line.
 */
public final class WebvttParser {

    public WebvttSubtitle parse(byte[] data) {
        String[] blocks = new String(data, Charset.forName("UTF-8")).replace("\r\n", "\n").split("\n[ \t]*\n");
        List<Cue> cues = new ArrayList<>();
        List<long[]> times = new ArrayList<>();
        for (String block : blocks) {
            String[] lines = block.split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].contains("-->")) {
                    String[] timing = lines[i].split("-->");
                    times.add(new long[]{parseTime(timing[0]), parseTime(timing[1].trim().split("\\s+")[0])});
                    StringBuilder text = new StringBuilder();
                    for (int j = i + 1; j < lines.length; j++) {
                        text.append(j > i + 1 ? "\n" : "").append(lines[j]);
                    }
                    cues.add(new Cue(text.toString()));
                    break;
                }
            }
        }
        long[] startTimesMs = new long[times.size()];
        long[] endTimesMs = new long[times.size()];
        for (int i = 0; i < times.size(); i++) {
            startTimesMs[i] = times.get(i)[0];
            endTimesMs[i] = times.get(i)[1];
        }
        return new WebvttSubtitle(cues, startTimesMs, endTimesMs);
    }

    private static long parseTime(String time) {
        String[] parts = time.trim().split("[:.]");
        long seconds = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            seconds = seconds * 60 + Long.parseLong(parts[i]);
        }
        return seconds * 1000 + Long.parseLong(parts[parts.length - 1]);
    }
}
