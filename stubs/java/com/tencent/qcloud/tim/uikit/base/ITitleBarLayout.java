// Stand-in for TUIKit: title bar contract.
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {
    enum POSITION {LEFT, MIDDLE, RIGHT}

    void setTitle(String title, POSITION position);
}
