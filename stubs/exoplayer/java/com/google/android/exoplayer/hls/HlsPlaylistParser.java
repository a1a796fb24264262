// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an HLS playlist: its URIs, and the duration that its #EXTINF tags add up to.
 */
public class HlsPlaylistParser {

    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        String[] lines = new String(Util.toByteArray(inputStream), "UTF-8").split("\\r?\\n");
        if (!lines[0].trim().equals("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + connectionUrl);
        }
        List<String> uris = new ArrayList<>();
        double durationSeconds = 0;
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                durationSeconds += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                uris.add(new URL(new URL(connectionUrl), line).toString());
            }
        }
        return new HlsPlaylist(connectionUrl, uris, (long) (durationSeconds * 1000));
    }
}
