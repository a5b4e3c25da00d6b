/*
 * Contract for supplying the Animator array to play on one item view.
 */
package com.torrenix.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
