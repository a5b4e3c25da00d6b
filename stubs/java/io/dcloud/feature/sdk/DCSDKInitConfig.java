// Stand-in for the DCloud uni-mini-program SDK: capsule and menu settings.
package io.dcloud.feature.sdk;

import java.util.List;

public class DCSDKInitConfig {
    public boolean capsule, enableBackground;
    public String menuDefFontSize, menuDefFontColor, menuDefFontWeight;
    public List<MenuActionSheetItem> menuActionSheetItems;

    public static class Builder {
        private final DCSDKInitConfig c = new DCSDKInitConfig();

        public Builder setCapsule(boolean capsule) { c.capsule = capsule; return this; }
        public Builder setEnableBackground(boolean enable) { c.enableBackground = enable; return this; }
        public Builder setMenuDefFontSize(String size) { c.menuDefFontSize = size; return this; }
        public Builder setMenuDefFontColor(String color) { c.menuDefFontColor = color; return this; }
        public Builder setMenuDefFontWeight(String weight) { c.menuDefFontWeight = weight; return this; }
        public Builder setMenuActionSheetItems(List<MenuActionSheetItem> items) { c.menuActionSheetItems = items; return this; }

        public DCSDKInitConfig build() {
            return c;
        }
    }
}
