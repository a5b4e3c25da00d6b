// Stand-in for TUIKit: a settings row "name ... content >" (the name comes from the layout's app:name).
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class LineControllerView extends LinearLayout {
    private final TextView content, arrow;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtil.getPxByDp(15);
        setPadding(pad, pad, pad, pad);
        TextView name = new TextView(context);
        // Only app:name is read, as raw text; other row attributes such as canNav are ignored, so
        // the arrow shows until setCanNav(false).
        name.setText(attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "name"));
        content = new TextView(context);
        content.setGravity(Gravity.END);
        arrow = new TextView(context);
        arrow.setText(" 〉");
        addView(name);
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(arrow);
    }

    public void setCanNav(boolean canNav) {
        arrow.setVisibility(canNav ? VISIBLE : GONE);
    }

    public String getContent() {
        return content.getText().toString();
    }

    public void setContent(String text) {
        content.setText(text);
    }
}
