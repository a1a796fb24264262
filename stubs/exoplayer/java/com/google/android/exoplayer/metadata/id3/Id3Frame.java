// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.metadata.id3;

public abstract class Id3Frame {
}
