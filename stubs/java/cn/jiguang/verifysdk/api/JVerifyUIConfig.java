// Stand-in for JVerification: the login page's look, kept as named settings.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    public final Map<String, Object> settings;

    private JVerifyUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Map<String, Object> s = new LinkedHashMap<>();

        /**
         * A single value is stored as it is and several values as a list in argument order;
         * calling the same setter again overwrites its key.
         */
        private Builder put(String key, Object... values) {
            s.put(key, values.length == 1 ? values[0] : Arrays.asList(values));
            return this;
        }

        public Builder setAppPrivacyColor(int base, int link) { return put("appPrivacyColor", base, link); }
        public Builder setPrivacyOffsetY(int y) { return put("privacyOffsetY", y); }
        public Builder setPrivacyOffsetX(int x) { return put("privacyOffsetX", x); }
        public Builder setCheckedImgPath(String path) { return put("checkedImg", path); }
        public Builder setUncheckedImgPath(String path) { return put("uncheckedImg", path); }
        public Builder setPrivacyCheckboxSize(int size) { return put("privacyCheckboxSize", size); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setPrivacyCheckboxHidden(boolean hidden) { return put("privacyCheckboxHidden", hidden); }
        public Builder setNeedStartAnim(boolean anim) { return put("needStartAnim", anim); }
        public Builder setNeedCloseAnim(boolean anim) { return put("needCloseAnim", anim); }
        public Builder setStatusBarDarkMode(boolean dark) { return put("statusBarDarkMode", dark); }
        public Builder setStatusBarTransparent(boolean transparent) { return put("statusBarTransparent", transparent); }
        public Builder setNavHidden(boolean hidden) { return put("navHidden", hidden); }
        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setNumberSize(Number size) { return put("numberSize", size); }
        public Builder setLogBtnImgPath(String path) { return put("logBtnImg", path); }
        public Builder setLogBtnOffsetY(int y) { return put("logBtnOffsetY", y); }
        public Builder setLogBtnTextSize(int size) { return put("logBtnTextSize", size); }
        public Builder setLogBtnHeight(int height) { return put("logBtnHeight", height); }
        public Builder setPrivacyText(String before, String after) { return put("privacyText", before, after); }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) { return put("privacyBeans", beans); }
        public Builder setPrivacyWithBookTitleMark(boolean mark) { return put("privacyBookTitleMark", mark); }
        public Builder setPrivacyTextSize(int size) { return put("privacyTextSize", size); }
        public Builder enableHintToast(boolean enable, Toast toast) { return put("hintToast", enable, toast); }
        /**
         * The key comes from the current map size, which only grows, so each view gets its own
         * key; for example, with three settings stored the key is customView3.
         */
        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) { return put("customView" + s.size(), view, finishOnClick, callback); }
        public Builder setLoadingView(View view, Animation animation) { return put("loadingView", view, animation); }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(s);
        }
    }
}
