/*
 * Builds the video card view for a chat message and attaches it to the message holder. onDraw
 * inflates the card layout, fixes its width and hands it to setData, which fills the description
 * text and cover image and wires a tap that opens the video player with the card's ids. Only then
 * is the filled view added to the message group.
 */
package com.torrenix.baiji.message.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.display.DimensionUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torrenix.baiji.message.VideoCardModel;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor2.utils.ClickListenerExtKt;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;

/**
 * Desc  百集视频消息卡片
 **/
public class BaijiDoctorVideoTIMUIController {

    public static void onDraw(ICustomMessageViewGroup viewGroup, VideoCardModel videoCard) {
        // A null model draws nothing, so no view is inflated or added.
        if (videoCard == null) {
            return;
        }
        // The group is cast to MessageBaseHolder only to borrow its itemView's context. Inflating
        // with no parent means the layout root gets no layout params, which is why they are set by
        // hand next.
        View view = LayoutInflater.from(((MessageBaseHolder) viewGroup).itemView.getContext())
                .inflate(R.layout.im_card_baiji_doctor_video, null, false);
        // The card is 248 dp wide, converted to pixels, and as tall as its content.
        ViewGroup.MarginLayoutParams componentViewLayoutParams = new ViewGroup.MarginLayoutParams(DimensionUtils.dpToPixels(248),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(componentViewLayoutParams);
        // Data is bound before the view is added to the group.
        setData(videoCard, view);

        viewGroup.addMessageContentView(view);
    }

    private static void setData(VideoCardModel videoCard, View view) {
        BaseViewHolder helper = new BaseViewHolder(view);
        helper.setText(R.id.tvBaijiVideoDesc, videoCard.getContent());
        // Glide is tied to the card view's lifecycle, so the cover load follows that view.
        Glide.with(view).load(videoCard.getCoverUrl()).into((ImageView) helper.getView(R.id.ivBaijiVideoFrame));

        // Taps go through setDebounceClick with a 400 ms window.
        ClickListenerExtKt.setDebounceClick(view, 400L, v -> {
            Bundle bundle = new Bundle();
            bundle.putString("materialId", videoCard.getMaterialId());
            bundle.putString("id", videoCard.getTaskId());
            // The bundle keys "materialId" and "id" carry the card's material id and task id to
            // the "/play/video" route; the click is reported to Sensors tracking after navigation.
            Router.getInstance().navigate("/play/video", bundle);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }
}
