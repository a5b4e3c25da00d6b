/*
 * Shows a message the app cannot render as a full-width light-gray bar carrying fallback text, and
 * keeps a description that is only written to the verbose log when the bar is tapped.
 */
package com.torrenix.doctor2.module.work.im;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;

import java.io.Serializable;

public class IMUnknownMessage implements Serializable {

    private final String text;
    /**
     * Never displayed; only read by the click listener for logging.
     */
    private final String description;


    public IMUnknownMessage(String text, String description) {
        this.text = text;
        this.description = description;
    }

    /**
     * The view group must be a MessageBaseHolder, whose item view gives the Context for the new
     * TextView.
     */
    public void onDraw(ICustomMessageViewGroup customMessageViewGroup) {
        MessageBaseHolder viewHolder =  (MessageBaseHolder) customMessageViewGroup;
        TextView textUnknown = new TextView(viewHolder.itemView.getContext());
        textUnknown.setText("" + text);
        textUnknown.setGravity(Gravity.CENTER);
        textUnknown.setBackgroundColor(Color.LTGRAY);
        textUnknown.setLayoutParams(new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        textUnknown.setText(text);
        customMessageViewGroup.addMessageItemView(textUnknown);

        textUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Logs under the tag IMTextMessage, so filter on that tag rather than the class
                // name when looking for these entries.
                Log.v("IMTextMessage", "description=" + description);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
