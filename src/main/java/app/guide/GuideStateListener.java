package app.guide;

import com.app.hubert.guide.core.Controller;

/**
 * Receives the Controller once on show and once on remove.
 */
public interface GuideStateListener {
    void onShow(Controller controller);

    void onRemove(Controller controller);
}
