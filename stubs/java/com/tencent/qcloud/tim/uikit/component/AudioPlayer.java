// Stand-in for TUIKit: plays one voice message at a time.
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;

import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private MediaPlayer player;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void startPlay(String path) {
        stopPlay();
        try {
            MediaPlayer p = player = new MediaPlayer();
            p.setDataSource(path);
            p.setOnPreparedListener(MediaPlayer::start);
            p.setOnCompletionListener(mp -> stopPlay());
            p.prepareAsync();
        } catch (Exception e) {
            stopPlay();
            ToastUtil.toastShortMessage("语音播放失败");
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
