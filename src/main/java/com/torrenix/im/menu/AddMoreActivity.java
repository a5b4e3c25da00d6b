package com.torrenix.im.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torrenix.doctor.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * Adds a friend by user id, or joins a group by group id when started with isGroup true.
 */
public class AddMoreActivity extends AppCompatActivity {

    private EditText idInput;
    private boolean isGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        setTitle(isGroup ? R.string.add_group : R.string.add_friend);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        idInput = new EditText(this);
        idInput.setHint(isGroup ? "群ID" : "用户ID");
        Button add = new Button(this);
        add.setText(isGroup ? R.string.add_group : R.string.add_friend);
        add.setOnClickListener(v -> add(idInput.getText().toString().trim()));
        root.addView(idInput);
        root.addView(add);
        setContentView(root);
    }

    private void add(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (isGroup) {
            V2TIMManager.getInstance().joinGroup(id, "", new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.toastShortMessage("已加入群聊");
                    finish();
                }

                @Override
                public void onError(int code, String desc) {
                    ToastUtil.toastShortMessage(desc);
                }
            });
        } else {
            V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(id), new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                @Override
                public void onSuccess(V2TIMFriendOperationResult result) {
                    ToastUtil.toastShortMessage(result.getResultCode() == 0 ? "已添加好友" : result.getResultInfo());
                    finish();
                }

                @Override
                public void onError(int code, String desc) {
                    ToastUtil.toastShortMessage(desc);
                }
            });
        }
    }
}
