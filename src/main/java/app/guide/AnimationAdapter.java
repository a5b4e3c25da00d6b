/*
 * Supplies empty start and repeat callbacks, so subclasses implement only the end callback.
 */
package app.guide;

import android.view.animation.Animation;

public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
