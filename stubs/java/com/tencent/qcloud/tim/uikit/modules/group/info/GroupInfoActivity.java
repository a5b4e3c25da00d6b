// Stand-in for TUIKit: shows the group named by the "group_id" extra.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

/**
 * Shows the group's name, ID and member count as a single line of text, where TUIKit's activity
 * opens a full group settings screen.
 */
public class GroupInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        setContentView(text);
        new GroupInfoProvider().loadGroupInfo(getIntent().getStringExtra("group_id"), new IUIKitCallBack<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo info) {
                text.setText("群聊：" + info.getGroupName() + "\nID：" + info.getId() + "\n成员：" + info.getMemberCount());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                text.setText(errMsg);
            }
        });
    }
}
