// Stand-in for TUIKit: the notice strip above a chat (e.g. pending group applications).
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class NoticeLayout extends LinearLayout {
    private final TextView content;

    public NoticeLayout(Context context) {
        super(context);
        content = new TextView(context);
        int pad = ScreenUtil.getPxByDp(8);
        content.setPadding(pad, pad, pad, pad);
        addView(content);
    }

    public TextView getContent() {
        return content;
    }

    public void setOnNoticeClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
