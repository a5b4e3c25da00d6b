package com.torrenix.im.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torrenix.im.chat.ChatActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * Creates a group with the typed name and opens its chat. The "type" extra picks the kind:
 * 0 private group, 1 public group, 2 chat room.
 */
public class StartGroupChatActivity extends AppCompatActivity {

    private static final String[] GROUP_TYPES = {V2TIMManager.GROUP_TYPE_WORK, V2TIMManager.GROUP_TYPE_PUBLIC, V2TIMManager.GROUP_TYPE_MEETING};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText nameInput = new EditText(this);
        nameInput.setHint("群名称");
        Button create = new Button(this);
        create.setText("创建");
        create.setOnClickListener(v -> create(GROUP_TYPES[type], nameInput.getText().toString().trim()));
        root.addView(nameInput);
        root.addView(create);
        setContentView(root);
    }

    private void create(String groupType, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        V2TIMManager.getInstance().createGroup(groupType, null, name, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupId) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                chatInfo.setId(groupId);
                chatInfo.setChatName(name);
                startActivity(new Intent(StartGroupChatActivity.this, ChatActivity.class).putExtra("chatInfo", chatInfo));
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }
        });
    }
}
