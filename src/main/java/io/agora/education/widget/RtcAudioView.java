package io.agora.education.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The audio icon of a video tile; selected while the audio is muted.
 */
public class RtcAudioView extends AppCompatImageView {
    public RtcAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
