package app.guide;

import android.view.View;

import com.app.hubert.guide.core.Controller;

/**
 * Receives each view together with the Controller to bind it with.
 */
public interface GuideViewBinder {
    void bind(View view, Controller controller);
}
