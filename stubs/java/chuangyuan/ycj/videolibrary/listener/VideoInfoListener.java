// Stand-in for yjPlay: playback events of an ExoUserPlayer.
package chuangyuan.ycj.videolibrary.listener;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface VideoInfoListener {
    void onLoadingChanged();

    void onPlayerError(ExoPlaybackException e);

    /** Playback has started (again) at currPosition. */
    void onPlayStart(long currPosition);

    void onPlayEnd();

    void isPlaying(boolean playWhenReady);
}
