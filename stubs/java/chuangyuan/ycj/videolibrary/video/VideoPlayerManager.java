// Stand-in for yjPlay: keeps the current player so another screen can take it over.
package chuangyuan.ycj.videolibrary.video;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();
    private ExoUserPlayer videoPlayer;

    public static VideoPlayerManager getInstance() { return INSTANCE; }

    /** The current player, or null once it was destroyed. */
    public ExoUserPlayer getVideoPlayer() { return videoPlayer; }

    void setVideoPlayer(ExoUserPlayer player) { videoPlayer = player; }

    /** Moves the current player's picture onto another view. */
    public void switchTargetViewNew(VideoPlayerView view) {
        if (videoPlayer != null) videoPlayer.switchTargetView(view);
    }

    public static class Builder {
        private final VideoPlayerView view;

        /** type: how the user starts playback (1 = gestures); this player always shows its controls. */
        public Builder(int type, VideoPlayerView view) { this.view = view; }

        public ExoUserPlayer create() {
            ExoUserPlayer player = new ExoUserPlayer(view);
            INSTANCE.setVideoPlayer(player);
            return player;
        }
    }
}
