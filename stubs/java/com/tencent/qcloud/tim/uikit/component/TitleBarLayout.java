// Stand-in for TUIKit: a title bar with a left (back) group, a middle title and a right group with an icon.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final LinearLayout leftGroup, rightGroup;
    private final TextView leftTitle, middleTitle, rightTitle;
    private final ImageView rightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ScreenUtil.getPxByDp(45));
        leftGroup = new LinearLayout(context);
        leftTitle = new TextView(context);
        leftTitle.setText("〈");
        leftGroup.addView(leftTitle);
        middleTitle = new TextView(context);
        middleTitle.setGravity(Gravity.CENTER);
        middleTitle.setTextSize(17);
        rightGroup = new LinearLayout(context);
        rightTitle = new TextView(context);
        rightIcon = new ImageView(context);
        rightGroup.addView(rightTitle);
        rightGroup.addView(rightIcon, ScreenUtil.getPxByDp(24), ScreenUtil.getPxByDp(24));
        int pad = ScreenUtil.getPxByDp(12);
        leftGroup.setPadding(pad, 0, pad, 0);
        rightGroup.setPadding(pad, 0, pad, 0);
        addView(leftGroup);
        addView(middleTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightGroup);
    }

    @Override
    public void setTitle(String title, POSITION position) {
        (position == POSITION.LEFT ? leftTitle : position == POSITION.RIGHT ? rightTitle : middleTitle).setText(title);
    }

    public LinearLayout getLeftGroup() {
        return leftGroup;
    }

    public LinearLayout getRightGroup() {
        return rightGroup;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftGroup.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightGroup.setOnClickListener(listener);
    }
}
