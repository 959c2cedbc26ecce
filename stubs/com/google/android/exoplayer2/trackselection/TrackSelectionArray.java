/*
 * Small replacement for ExoPlayer 2.9, which no registry here serves: it hands the playing on to
 * android.media.MediaPlayer. Only the members that the app calls.
 */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
