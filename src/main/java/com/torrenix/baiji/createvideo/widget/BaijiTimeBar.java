package com.torrenix.baiji.createvideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

/** Player time bar whose seeking can be switched off for good, whatever the player sets later. */
public class BaijiTimeBar extends DefaultTimeBar {

    private boolean realEnabled = true;

    public BaijiTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRealEnable(boolean enabled) {
        realEnabled = enabled;
        super.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && realEnabled);
    }
}
