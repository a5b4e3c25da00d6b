package app.guide;

import com.app.hubert.guide.core.b_2;

/**
 * Receives the b_2 controller once on show and once on remove.
 */
public interface GuideStateListener {
    void onShow(b_2 controller);

    void onRemove(b_2 controller);
}
