/*
 * Builds the subtitle pipeline and shows cues in a fixed set of TextViews. getTextTrackRenderer
 * loads WebVTT text chunks described by the DASH manifest over plain HTTP and styles the caption
 * views. It returns a TextTrackRenderer whose TextRenderer writes each line of the current cue
 * into its own view on the main thread. disableSubtitles switches a renderer off by index.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Obletra.VideoPlayer.R;
import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.text.webvtt.WebvttParser;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;

import java.util.List;

public class TextTrackUtils {

    private static final String TAG = "TextTrackUtils";
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * The text buffer is 2 * 65536 = 131072 bytes, much smaller than the media buffer.
     */
    private static final int TEXT_BUFFER_SEGMENTS = 2;

    public static TextTrackRenderer getTextTrackRenderer(MediaPresentationDescription manifest, TextView[] captionViews, LoadControl loadControl, Handler mainHandler, String userAgent, Context context) {
        DefaultHttpDataSource textDataSource = new DefaultHttpDataSource(userAgent, null);
        DefaultDashTrackSelector textTrackSelector = DefaultDashTrackSelector.newTextInstance();
        // The fixed evaluator keeps one text format, so subtitles never switch format adaptively.
        FormatEvaluator.FixedEvaluator evaluator = new FormatEvaluator.FixedEvaluator();
        DashChunkSource chunkSource = new DashChunkSource(manifest,
                textTrackSelector, textDataSource, evaluator);
        // Shares the player's LoadControl with the HLS source; its events carry
        // CencPlayer.TYPE_TEXT as the source id.
        ChunkSampleSource sampleSource = new ChunkSampleSource(chunkSource, loadControl,
                TEXT_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler, new ChunkSampleSourceEventListener(), CencPlayer.TYPE_TEXT);
        // captionViews must be non-null and non-empty, and the first view's parent must be a
        // LinearLayout; otherwise this line throws. The parent is made visible once here, while
        // each line's view is shown or hidden in onCues.
        LinearLayout parent = (LinearLayout) captionViews[0].getParent();
        parent.setVisibility(View.VISIBLE);
        for (TextView captionView : captionViews) {
            captionView.setBackgroundColor(ContextCompat.getColor(context, R.color.subtitleBackgroundColor));
            captionView.setTextColor(ContextCompat.getColor(context, R.color.subtitleTextColor));
        }
        TextRenderer textRenderer = getTextRenderer(captionViews);
        // Cues go to the main looper, so onCues can change the TextViews directly.
        Looper looper = context.getMainLooper();
        return new TextTrackRenderer(sampleSource, textRenderer, looper, new WebvttParser() );
    }

    public static void disableSubtitles(ExoPlayer player, int type) {
        // A track index of -1 selects no track for the renderer at index type, which switches that
        // renderer off.
        player.setSelectedTrack(type, -1);
    }


    private static TextRenderer getTextRenderer(final TextView[] captionViews) {
        return new TextRenderer() {
                @Override
                public void onCues(List<Cue> cues) {
                    ObletraLog.d(TAG, String.format("TextRenderer onCues - Number of cues: %d", cues.size()));
                    if (captionViews == null) {
                        return;
                    }
                    // Every view is hidden first, so an empty cue list clears the subtitles.
                    for (TextView captionView : captionViews) {
                        captionView.setVisibility(View.INVISIBLE);
                    }
                    if (cues.size() > 0) {
                        // Only the first cue is shown. Its text is split on newlines, one row per
                        // view. For example, "Hello\nWorld\nAgain" with two views logs a warning,
                        // shows "Hello" and "World", and drops "Again".
                        String subtitle = cues.get(0).text.toString();
                        String[] subtitleArray = subtitle.split("\n");
                        if (subtitleArray.length > captionViews.length) {
                            ObletraLog.w(TAG, String.format("More subtitle rows to display than caption views. SubtitleRows: %d CaptionViews: %d", subtitleArray.length, captionViews.length));
                        }
                        for (int i = 0; i < subtitleArray.length && i < captionViews.length; i++) {
                            String subtitleItem = subtitleArray[i];
                            ObletraLog.v(TAG, String.format("TextRenderer onCues - Subtitle line %d: %s", i, subtitleItem));
                            captionViews[i].setText(subtitleItem);
                            captionViews[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }
}
