package timconfig;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/** Builds the options passed to TUIKit.init; the app sets none. */
public class TUIConfigBuilder {
    public TUIKitConfigs build() {
        return new TUIKitConfigs();
    }
}
