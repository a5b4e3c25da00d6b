/*
 * Renders a custom chat message that has a title, optional text and optional images. onDraw
 * inflates the item layout with the holder's context, and setData then fills or hides the text and
 * the image area. addImages builds one rounded 64dp image view per URL, adds each to the content
 * view and gives their ids to a constraint Flow to lay out. Tapping an image opens a photo preview
 * of the whole list, starting at that image.
 */
package com.torrenix.doctor.module.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.DoctorGroupMessageBean;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.wgw.photo.preview.PhotoPreview;

import java.util.List;

import app.common.DensityUtils2;
import app.imageloader.ImageLoaderHolder;

public class CustomDoctorGroupMessageTIMUIController {

    public static final String TYPE_GROUPMESSAG = "patientManagementGroupMessaging";

    public CustomDoctorGroupMessageTIMUIController() {

    }

    static class ViewHolder {
        @BindView(R.id.vRoot)
        View vRoot;
        @BindView(R.id.tvMessageContent)
        TextView tvMessageContent;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.vFlow)
        Flow vFlow;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * Does nothing for a null bean. parent must be a MessageBaseHolder, because its itemView
     * supplies the context; any other type throws ClassCastException.
     */
    public static void onDraw(ICustomMessageViewGroup parent, DoctorGroupMessageBean bean) {
        if (bean == null) {
            return;
        }
        // Inflated with no parent, so the view is attached only by addMessageContentView after
        // setData has filled it.
        View contentView = LayoutInflater.from(((MessageBaseHolder) parent).itemView.getContext())
                .inflate(R.layout.item_send_group_message_view, null, false);

        setData(bean, contentView);
        parent.addMessageContentView(contentView);
    }

    private static void setData(DoctorGroupMessageBean bean, View contentView) {

        ViewHolder viewHolder = new ViewHolder(contentView);

        if (!TextUtils.isEmpty(bean.getContext())){
            viewHolder.tvMessageContent.setVisibility(View.VISIBLE);
            viewHolder.tvMessageContent.setText("" + bean.getContext());
        }else {
            viewHolder.tvMessageContent.setVisibility(View.GONE);
        }


        // String concatenation means a null title is shown as the text null rather than left
        // blank.
        viewHolder.tvTitle.setText(""+bean.getTitle());

        if (bean.getImages()!=null && !bean.getImages().isEmpty()){
            viewHolder.vFlow.setVisibility(View.VISIBLE);
            // contentView must be a ViewGroup, because the image views are added to it as siblings
            // of the Flow, which then positions them by id.
            addImages((ViewGroup) contentView,viewHolder.vFlow,contentView.getContext(),bean.getImages());
        }else {
            viewHolder.vFlow.setVisibility(View.GONE);
        }

    }

    private static void addImages(ViewGroup container,Flow flow,Context context, List<String> imageUrls) {

        // Starts empty so the variable is definitely assigned for the setReferencedIds call after
        // the try block.
        int [] ids = new int[0];
        try {
            ids = new int[imageUrls.size()];
            for (int i = 0; i < imageUrls.size(); i++) {
                ShapeableImageView imageView = new ShapeableImageView(context);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(DensityUtils2.dp2px(64, context), DensityUtils2.dp2px(64, context));
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // 设置圆角
                imageView.setShapeAppearanceModel(ShapeAppearanceModel.builder()
                        .setAllCorners(CornerFamily.ROUNDED, 10f)
                        .build());

                // Each view needs its own generated id, because the Flow refers to children by id
                // and the click handler finds the tapped position by matching ids.
                imageView.setId(View.generateViewId());
                ids[i] = imageView.getId();

                // Effectively final copy so the lambda can capture the array. Every listener
                // shares this one array, which the loop fills as it goes.
                int[] finalIds = ids;
                imageView.setOnClickListener(v -> {
                    // Example: with three URLs and the second image tapped, j becomes 1 and the
                    // preview opens at index 1 over all three sources.
                    for (int j = 0; j < finalIds.length; j++) {
                        if (finalIds[j] == v.getId()) {
                            // The preview needs a FragmentActivity, so the current top activity is
                            // cast to one.
                            PhotoPreview.with((FragmentActivity) ActivityUtils.getTopActivity())
                                    .defaultShowPosition(j)
                                    .sources(imageUrls)
                                    .imageLoader(
                                            new com.wgw.photo.preview.interfaces.ImageLoader() {
                                                @Override
                                                public void onLoadImage(int position, @Nullable Object url, @NonNull ImageView imageView) {

                                                    Glide.with(imageView.getContext()).load(url).into(imageView);
                                                }
                                            }
                                    )
                                    .build()
                                    .show();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                container.addView(imageView);

                ImageLoaderHolder.getInstance().loadImage(imageView, imageUrls.get(i), R.drawable.default_head);

            }
        }catch (Exception e){
            // An exception is only printed. Views already added stay in place, and the Flow still
            // gets the array, whose unfilled slots hold 0.
            e.printStackTrace();
        }

        flow.setReferencedIds(ids);

    }

}
