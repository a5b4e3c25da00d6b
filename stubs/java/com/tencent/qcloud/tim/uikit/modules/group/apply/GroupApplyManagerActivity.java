// Stand-in for TUIKit: the group's join applications; the local IM service receives none.
package com.tencent.qcloud.tim.uikit.modules.group.apply;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GroupApplyManagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("暂无入群申请");
        setContentView(text);
    }
}
