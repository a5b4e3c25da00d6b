/*
 * Adds a transparent, full-width placeholder view to a message item, for use where a message has
 * nothing to show.
 */
package com.torrenix.doctor2.module.work.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;

import java.io.Serializable;

public class BlankUnknowMessage implements Serializable {


    /**
     * The view group must also be a MessageBaseHolder, since its item view supplies the Context;
     * otherwise the cast throws ClassCastException.
     */
    public static void onDraw(ICustomMessageViewGroup viewGroup) {
        MessageBaseHolder viewHolder =  (MessageBaseHolder) viewGroup;
        View unknow = new View(viewHolder.itemView.getContext());
        unknow.setBackgroundColor(0);
        unknow.setLayoutParams(new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        viewGroup.addMessageItemView(unknow);
    }

}
