// Stand-in for MagicIndicator: the edge of the title a badge is placed from.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.view.View;

public enum BadgeAnchor {
    CENTER_X, TOP;

    int of(View title) { return this == CENTER_X ? title.getLeft() + title.getWidth() / 2 : title.getTop(); }
}
