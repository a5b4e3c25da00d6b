// Stand-in for the DCloud uni-mini-program SDK: a capsule-menu item.
package io.dcloud.feature.sdk;

public class MenuActionSheetItem {
    public final String title, id;

    public MenuActionSheetItem(String title, String id) {
        this.title = title;
        this.id = id;
    }
}
