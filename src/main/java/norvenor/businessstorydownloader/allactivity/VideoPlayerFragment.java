/*
 * Plays a single video from the "vidurl" argument with ExoPlayer, and uses an image overlay as the
 * play button. onCreateView reads the URL, creates or reuses the player, attaches it to the
 * PlayerView, and prepares the media. A tap on the overlay starts playback. onPlayerStateChanged
 * shows or hides the overlay to match the player's state. The player is paused on onPause and when
 * the fragment's menu becomes invisible, and it is released in onDestroy.
 */
package norvenor.businessstorydownloader.allactivity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import norvenor.businessstorydownloader.R;

/**
 * Acts as its own Player.EventListener, but only onPlayerStateChanged does any work; the other
 * callbacks are empty.
 */
public class VideoPlayerFragment extends Fragment implements Player.EventListener {
    SimpleExoPlayer vidPlayer;
    PlayerView videoFullScreenPlayer = null;
    private String vidUrl;

    private ImageView imgVideo;

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (!visible) {
            if (vidPlayer == null)
                return;
            pausePlayer();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        // Without arguments, vidUrl stays null. setUpVidPlayer then creates the player and
        // attaches it but prepares no media.
        if (getArguments() != null) {
            vidUrl = getArguments().getString("vidurl");
        }

        imgVideo = view.findViewById(R.id.img_video);
        videoFullScreenPlayer = view.findViewById(R.id.videoFullScreenPlayer);
        setUpVidPlayer();

        // If playback has ended, the player seeks back to position 0 so the tap replays from the
        // start instead of doing nothing. The overlay is hidden at once, before the state callback
        // arrives.
        imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vidPlayer.getPlaybackState() == Player.STATE_ENDED) {
                    vidPlayer.seekTo(0);
                }
                vidPlayer.setPlayWhenReady(true);
                imgVideo.setVisibility(View.GONE);
            }
        });

        return view;
    }

    private void setUpVidPlayer() {
        initPlayer();
        if (vidUrl == null)
            return;
        Uri uri = Uri.parse(vidUrl);
        buildVidPlayer(uri);
    }

    /**
     * An existing player is kept and reused. setPlayer runs every time because each onCreateView
     * inflates a new PlayerView that must be bound to it.
     */
    private void initPlayer() {
        if (vidPlayer == null) {
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            vidPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
        }
        videoFullScreenPlayer.setPlayer(vidPlayer);
    }

    private void buildVidPlayer(Uri uri) {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // DefaultDataSourceFactory chooses a file, asset, content or network source from the URI
        // scheme, so the same code handles local paths and URLs.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), getString(R.string.app_name)), null);

        MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

        vidPlayer.prepare(mediaSource);
        // Registered after prepare, so state changes from that point on update the overlay through
        // onPlayerStateChanged.
        vidPlayer.addListener(this);
    }

    private void releasePlayer() {
        if (vidPlayer != null) {
            vidPlayer.release();
            // Clearing the reference makes pausePlayer and setMenuVisibility do nothing after
            // release, and it makes initPlayer build a new player if one is needed again.
            vidPlayer = null;
        }
    }

    private void pausePlayer() {
        if (vidPlayer != null)
            vidPlayer.setPlayWhenReady(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * On STATE_ENDED the overlay is shown for a replay. On STATE_READY it is hidden while playing
     * and shown while paused. IDLE and BUFFERING leave the overlay unchanged.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_ENDED) {
            imgVideo.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            if (playWhenReady) {
                imgVideo.setVisibility(View.GONE);
            } else {
                imgVideo.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }


}
