/*
 * Fills a group member row from a V2TIMUserFullInfo: the nickname, a role read from the custom
 * info map, and an avatar. Each text view is set on every bind, to an empty string when its data
 * is missing, so a recycled row never shows a previous member's values.
 */
package com.torrenix.doctor2.module.work.ui.adapter;

import android.text.TextUtils;

import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import com.torrenix.doctor.R;

import java.util.Map;

import app.imageloader.ImageLoaderHolder;

/**
 * 群成员列表适配器
 */
public class GroupMemberAdapter extends BaseQuickAdapter<V2TIMUserFullInfo, BaseViewHolder> {

    protected GroupMemberAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, V2TIMUserFullInfo info) {
        if (!TextUtils.isEmpty(info.getNickName())) {
            holder.setText(R.id.tv_name, info.getNickName());
        } else {
            holder.setText(R.id.tv_name, "");
        }

        CircleImageView circleImageView = (CircleImageView) holder.getView(com.torrenix.doctor.R.id.iv_user);

        // 获取群成员角色
        Map<String, byte[]> customInfo = info.getCustomInfo();
        // tv_role is set from the "userRole" key when it exists. Without it, tv_role is set to "" so a
        // recycled row does not keep its old role text.
        if (customInfo.containsKey("userRole")) {
            String role = null;
            byte[] bytes = customInfo.get("userRole");
            // An empty byte array leaves role null, and that falls through to the empty text
            // below. Non-empty bytes are decoded with the platform default charset.
            if (bytes.length > 0) {
                role = new String(bytes);
            }

            if (!TextUtils.isEmpty(role)) {
                holder.setText(com.torrenix.doctor.R.id.tv_role, role);
            } else {
                holder.setText(com.torrenix.doctor.R.id.tv_role, "");
            }
        } else {
            holder.setText(com.torrenix.doctor.R.id.tv_role, "");
        }

        // The default doctor drawable is passed along with the face URL as the image to use in its
        // place.
        ImageLoaderHolder.getInstance().loadImage(circleImageView, info.getFaceUrl(),
                com.torrenix.doctor.R.drawable.v2_ic_doctor_default);

    }

}
