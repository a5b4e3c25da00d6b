// Stand-in for TUIKit: init options (the stand-in reads none).
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
}
