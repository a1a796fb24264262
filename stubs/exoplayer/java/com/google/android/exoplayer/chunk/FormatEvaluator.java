// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

public interface FormatEvaluator {

    final class FixedEvaluator implements FormatEvaluator {
    }

    final class AdaptiveEvaluator implements FormatEvaluator {
        private final BandwidthMeter bandwidthMeter;

        /**
         * Every argument but the meter is ignored, and the meter goes unused; ExoPlayer's
         * evaluator uses them to pick formats.
         */
        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter, int maxInitialBitrate, int minDurationForQualityIncreaseMs,
                                 int maxDurationForQualityDecreaseMs, int minDurationToRetainAfterDiscardMs,
                                 float bandwidthFraction) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
