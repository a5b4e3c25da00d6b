package app.guide;

import android.view.View;

import com.app.hubert.guide.core.b_2;

/**
 * Receives each view together with the b_2 controller to bind it with.
 */
public interface GuideViewBinder {
    void bind(View view, b_2 controller);
}
