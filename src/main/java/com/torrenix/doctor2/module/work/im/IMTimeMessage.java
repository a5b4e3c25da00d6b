/*
 * Renders a centered time label as a separate item in a chat message row, formatting the stored
 * epoch-millisecond time with the UI kit's date helper.
 */
package com.torrenix.doctor2.module.work.im;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.io.Serializable;
import java.util.Date;

public class IMTimeMessage implements Serializable {

    /**
     * Milliseconds since the epoch, as passed to Date; a value of zero or less hides the label.
     */
    private final long time;
    private final String timeText;

    public IMTimeMessage(String timeText, long time) {
        this.timeText = timeText;
        this.time = time;
    }

    public void onDraw(ICustomMessageViewGroup customMessageViewGroup) {
        MessageBaseHolder viewHolder =  (MessageBaseHolder) customMessageViewGroup;

        TextView textTime = new TextView(viewHolder.itemView.getContext());
        // With time 0 the view is GONE but still added, so the row keeps its item without showing
        // text; the text is still formatted from Date(0).
        textTime.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
        textTime.setText(DateTimeUtil.getTimeFormatText(new Date(time)));
        textTime.setGravity(Gravity.CENTER);
        textTime.setBackgroundColor(0);
        textTime.setLayoutParams(new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        customMessageViewGroup.addMessageItemView(textTime);
    }
}
