/*
 * Binds each message summary row: avatar, date, category name, text, and an unread dot shown only
 * when the read flag is "0".
 */
package com.torrenix.doctor2.module.work.message.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.work.message.bean.AppMessageBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.imageloader.ImageLoaderHolder;

public class AppMessageListAdapter extends BaseQuickAdapter<AppMessageBean.DataBean, BaseViewHolder> {


    public AppMessageListAdapter(@Nullable List<AppMessageBean.DataBean> data) {
        super(R.layout.v2_item_app_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppMessageBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv_avatar);
        // The default drawable stands in when the image URL is missing or fails to load.
        ImageLoaderHolder.getInstance().loadImage(imageView, item.getImageUrl(), R.drawable.v2_iv_doctor_msg_default);

        helper.setText(R.id.tv_date, item.getMessageDate());
        helper.setText(R.id.tv_stationTitle, item.getCategoryName());
        helper.setText(R.id.tv_content, item.getMessageContext());


        String isRead = item.getMessageHaveRead();
        View unreadDot = helper.getView(R.id.view_unread_dot);
        // Only "0" shows the dot; any other value hides it. The flag must be non-null. Both
        // branches set visibility so recycled rows do not keep a stale dot.
        if (isRead.equals("0")) {
            unreadDot.setVisibility(View.VISIBLE);
        } else {
            unreadDot.setVisibility(View.GONE);

        }

    }
}
