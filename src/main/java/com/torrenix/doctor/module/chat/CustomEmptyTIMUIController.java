/*
 * Adds a placeholder item view to a chat message group and then hides it with GONE, so this view
 * takes no space.
 */
package com.torrenix.doctor.module.chat;

import android.view.LayoutInflater;
import android.view.View;

import com.torrenix.doctor.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

import app.chat.push.ImPushManager;

public class CustomEmptyTIMUIController {

    private static final String TAG = CustomEmptyTIMUIController.class.getSimpleName();

    public CustomEmptyTIMUIController() {

    }

    public static void onDraw(ICustomMessageViewGroup parent) {
        // Inflated with the application context taken from the push manager, not from the parent.
        View contentView = LayoutInflater.from(ImPushManager.getApplication()).inflate(R.layout.item_custom_empty_view, null, false);
        parent.addMessageItemView(contentView);

        contentView.setVisibility(View.GONE);
    }

}
