/*
 * Small replacement for ExoPlayer 2.9, which no registry here serves: it hands the playing on to
 * android.media.MediaPlayer. Only the members that the app calls.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one media source through a MediaPlayer. Listeners hear STATE_READY whenever the player is
 * prepared and playWhenReady changes, and STATE_ENDED when the media has played to its end. An
 * ended player stays at the end until seekTo moves it.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private boolean prepared;
    private boolean ended;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                setPlayWhenReady(playWhenReady);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ended = true;
                notifyState(STATE_ENDED);
            }
        });
    }

    public void prepare(MediaSource mediaSource) {
        try {
            mediaPlayer.setDataSource(context, ((ExtractorMediaSource) mediaSource).getUri());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerError(new ExoPlaybackException(e));
            }
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) {
            return;
        }
        if (ended) {
            notifyState(STATE_ENDED);
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        notifyState(STATE_READY);
    }

    public int getPlaybackState() {
        return ended ? STATE_ENDED : prepared ? STATE_READY : STATE_BUFFERING;
    }

    public void seekTo(long positionMs) {
        ended = false;
        mediaPlayer.seekTo((int) positionMs);
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Shows the video on the holder's surface; null takes it off. */
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        mediaPlayer.setDisplay(surfaceHolder);
    }

    public void release() {
        prepared = false;
        listeners.clear();
        mediaPlayer.release();
    }

    private void notifyState(int state) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
