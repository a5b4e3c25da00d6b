package theme;

import android.view.View;

/** A view whose colours come from theme attributes and can be re-read from another theme. */
public interface ThemeAware {
    View getView();
}
