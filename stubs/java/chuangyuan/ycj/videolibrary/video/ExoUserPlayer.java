// Stand-in for yjPlay: an ExoPlayer bound to a VideoPlayerView, with the screen lifecycle and listeners.
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class ExoUserPlayer {
    private final SimpleExoPlayer player;
    private final List<VideoInfoListener> listeners = new ArrayList<>();
    private VideoPlayerView view;
    private boolean started, resumePlaying;

    ExoUserPlayer(VideoPlayerView view) {
        this.view = view;
        player = new SimpleExoPlayer.Builder(view.getContext()).build();
        view.getPlayerView().setPlayer(player);
        attach(view);
        player.addListener(new Player.Listener() {
            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                for (VideoInfoListener l : listeners) l.onLoadingChanged();
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying && !started) {
                    started = true;
                    for (VideoInfoListener l : listeners) l.onPlayStart(player.getCurrentPosition());
                }
                for (VideoInfoListener l : listeners) l.isPlaying(player.getPlayWhenReady());
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state != Player.STATE_ENDED) return;
                started = false;
                for (VideoInfoListener l : listeners) l.onPlayEnd();
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                for (VideoInfoListener l : listeners) l.onPlayerError(error);
            }

            @Override
            public void onRenderedFirstFrame() { ExoUserPlayer.this.view.showPreview(false); }
        });
    }

    private void attach(VideoPlayerView target) {
        target.setOnPreviewPlay(this::startPlayer);
        target.showPreview(true);
    }

    void switchTargetView(VideoPlayerView target) {
        PlayerView.switchTargetView(player, view == null ? null : view.getPlayerView(), target.getPlayerView());
        view = target;
        attach(target);
    }

    public VideoPlayerView getVideoPlayerView() { return view; }

    public void addVideoInfoListener(VideoInfoListener listener) { listeners.add(listener); }

    public void setPlayUri(String uri) {
        started = false;
        player.setMediaItem(MediaItem.fromUri(uri));
        view.showPreview(true);
    }

    public void setPosition(long positionMs) { player.seekTo(positionMs); }

    public void startPlayer() { setStartOrPause(true); }

    /** Prepares the media when needed and plays (true) or pauses (false). */
    public void setStartOrPause(boolean play) {
        if (player.getPlaybackState() == Player.STATE_IDLE) player.prepare();
        player.setPlayWhenReady(play);
    }

    public void setPlaybackParameters(float speed, float pitch) { player.setPlaybackParameters(new PlaybackParameters(speed, pitch)); }

    public long getCurrentPosition() { return player.getCurrentPosition(); }

    public boolean isPlaying() { return player.getPlayWhenReady(); }

    /** In landscape, back turns the screen to portrait and returns false; otherwise it returns true (leave the page). */
    public boolean onBackPressed() {
        Context context = view.getContext();
        if (context instanceof Activity && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        }
        return true;
    }

    /** Full screen (no status bar) in landscape. */
    public void onConfigurationChanged(Configuration config) {
        if (!(view.getContext() instanceof Activity)) return;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) view.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) view.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void onPause() {
        resumePlaying = player.getPlayWhenReady();
        player.setPlayWhenReady(false);
    }

    public void onResume() {
        if (resumePlaying) player.setPlayWhenReady(true);
    }

    public void onDestroy() {
        player.release();
        view.getPlayerView().setPlayer(null);
        if (VideoPlayerManager.getInstance().getVideoPlayer() == this) VideoPlayerManager.getInstance().setVideoPlayer(null);
    }
}
