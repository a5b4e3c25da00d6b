package io.agora.education.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;

/**
 * A video tile: a user's name, audio and video state, and the container a stream is rendered
 * into. init inflates the tile's layout; a placeholder covers the video while it is muted.
 */
public class RtcVideoView extends FrameLayout {
    TextView tv_name;
    RtcAudioView ic_audio;
    ImageView ic_video;
    FrameLayout layout_place_holder;
    FrameLayout layout_video;
    private boolean audioMuted;
    private boolean videoMuted;

    public RtcVideoView(Context context) {
        super(context);
    }

    public RtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the tile's content with layoutResId. Without showVideoSwitch the layout's video
     * icon, if it has one, is hidden.
     */
    public void init(@LayoutRes int layoutResId, boolean showVideoSwitch) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        ButterKnife.bind(this);
        if (ic_video != null && !showVideoSwitch) {
            ic_video.setVisibility(GONE);
        }
    }

    public FrameLayout getVideoLayout() {
        return layout_video;
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void muteAudio(boolean muted) {
        audioMuted = muted;
        ic_audio.setSelected(muted);
    }

    public void muteVideo(boolean muted) {
        videoMuted = muted;
        if (ic_video != null) {
            ic_video.setSelected(muted);
        }
        layout_place_holder.setVisibility(muted ? VISIBLE : GONE);
        layout_video.setVisibility(muted ? INVISIBLE : VISIBLE);
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setOnClickAudioListener(OnClickListener listener) {
        ic_audio.setOnClickListener(listener);
    }

    public void setOnClickVideoListener(OnClickListener listener) {
        if (ic_video != null) {
            ic_video.setOnClickListener(listener);
        }
    }
}
