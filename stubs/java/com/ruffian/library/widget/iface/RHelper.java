// Stand-in for RWidgetHelper: a view that carries a helper for its background, corners and border.
package com.ruffian.library.widget.iface;

import com.ruffian.library.widget.helper.RBaseHelper;

public interface RHelper<T extends RBaseHelper<?>> {
    T getHelper();
}
