/*
 * Small replacement for ExoPlayer 2.9, which no registry here serves: it hands the playing on to
 * android.media.MediaPlayer. Only the members that the app calls.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** MediaPlayer opens local files and content uris itself. */
public class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, Object listener) {
    }
}
