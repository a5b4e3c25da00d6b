/*
 * Draws a chat message card that shows a patient's name, sex, age and weight, plus one of two
 * bodies chosen by oldLen. When oldLen is 0 the card shows the illness description and a Flow grid
 * of condition-image thumbnails. Any other oldLen shows height, body weight, allergies and medical
 * history. onDraw inflates the layout, setData fills it through a ButterKnife ViewHolder, and then
 * the view is added to the message container. addImages creates the thumbnails, links them to the
 * Flow by generated ids and opens a swipeable preview on tap. subString pulls the key used to
 * match condition images against imageList.
 */
package com.torrenix.doctor.module.chat;

import android.app.Activity;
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
import com.torrenix.doctor.module.chat.bean.PatientQuestionnaireBean;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.wgw.photo.preview.PhotoPreview;

import app.chat.push.ImPushManager;
import app.common.DensityUtils2;
import app.imageloader.ImageLoaderHolder;

import java.util.List;

import com.wgw.photo.preview.interfaces.ImageLoader;

public class CustomPatientPicWordTIMUIController {
    public static final String TYPE_QUESTIONNAIRE = "questionnaire";

    /**
     * Adds one 64dp thumbnail per URL to group and then lists their ids on the Flow helper, which
     * lays them out. The Flow only positions views whose ids it references.
     */
    private static void addImages(ViewGroup group, Flow flow, Context context, List<String> imageList) {
        // Starts as an empty array so that if imageList is null and size() throws, the Flow is
        // still given an empty list below.
        int[] ids = new int[0];
        try {
            ids = new int[imageList.size()];
            for (int i = 0; i < imageList.size(); i++) {
                ShapeableImageView view = new ShapeableImageView(context);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(DensityUtils2.dp2px(64, context), DensityUtils2.dp2px(64, context));
                view.setLayoutParams(layoutParams);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(0, 10).build());
                // Ids are generated at runtime because these views come from no layout file, and
                // the Flow needs a distinct id for each one.
                view.setId(View.generateViewId());
                ids[i] = view.getId();
                // Each listener shares this same array, which is filled as the loop goes on. By
                // tap time it holds every id, and the tapped id's index becomes the preview's
                // starting position.
                final int[] finalIds = ids;
                // Opens the preview at the position of the clicked image
                view.setOnClickListener(v -> {
                    for (int i1 = 0; i1 < finalIds.length; i1++) {
                        if (finalIds[i1] == v.getId()) {
                            // The preview is shown only when the top activity is a
                            // FragmentActivity; otherwise the tap is only tracked.
                            Activity activity = ActivityUtils.getTopActivity();
                            if (activity instanceof FragmentActivity)
                                PhotoPreview.with((FragmentActivity) activity)
                                        .defaultShowPosition(i1)
                                        .sources(imageList)
                                        .imageLoader(new ImageLoader() {
                                            @Override
                                            public void onLoadImage(int p, @Nullable Object dataSource, @NonNull ImageView requestView) {
                                                Glide.with(requestView.getContext()).load(dataSource).into(requestView);
                                            }
                                        })
                                        .build()
                                        .show();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                group.addView(view);
                // default_head is the placeholder passed to the shared image loader for each
                // thumbnail.
                ImageLoaderHolder.getInstance().loadImage(view, imageList.get(i), R.drawable.default_head);
            }
        } catch (Exception e) {
            // If the loop fails partway, views already added stay in the group. Array slots not
            // yet filled stay 0.
            e.printStackTrace();
        }
        // Runs even after a caught exception, so the Flow references whatever ids were generated
        // up to that point.
        flow.setReferencedIds(ids);
    }

    /**
     * A null bean draws nothing. Otherwise the view is inflated with the application context and
     * no parent, filled, and only then added to the container.
     */
    public static void onDraw(ICustomMessageViewGroup container, PatientQuestionnaireBean bean, int oldLen, List<String> imageList, String text) {
        if (bean == null)
            return;
        View view = LayoutInflater.from(ImPushManager.getApplication()).inflate(R.layout.item_custom_pic_word_view, null, false);
        setData(bean, view, oldLen, imageList, text);
        container.addMessageContentView(view);
    }

    private static void setData(PatientQuestionnaireBean bean, View view, int oldLen, List<String> imageList, String text) {
        ViewHolder viewHolder = new ViewHolder(view);
        // Example: name "Li", sex "1", age 30, weight "60" gives "Li 男 30岁60kg". An empty weight
        // adds nothing, and any sex other than "1" shows 女.
        String weight = bean.getWeight().isEmpty() ? "" : bean.getWeight() + "kg";
        String patientInfo = bean.getPatientName() + " " + (bean.getPatientSex().equals("1") ? "男" : "女") + " " + bean.getPatientAge() + "岁" + weight;
        viewHolder.tvPatientInfo.setText(patientInfo);
        // oldLen 0 selects the description card with images; any other value selects the
        // basic-info card with no images.
        if (oldLen == 0) {
            viewHolder.tvTitle.setText("患者描述");
            viewHolder.tvPatientDetail.setText("" + bean.getIllnessDescription());
            // With a null image list, the Flow's visibility is left as the layout sets it and no
            // thumbnails are added.
            if (bean.getConditionImages() != null) {
                viewHolder.vFlow.setVisibility(View.VISIBLE);
                // An empty imageList means no replacement URLs, so the bean's images are shown as
                // they are.
                if (imageList.isEmpty()) {
                    addImages((ViewGroup) view, viewHolder.vFlow, view.getContext(), bean.getConditionImages());
                } else {
                    // Replaces each condition image in the bean's own list with the imageList
                    // entry that contains the text between "imagesFile-" and "sign". A later match
                    // overwrites an earlier one. If either marker is missing, the key is "" and
                    // the image is left as it is.
                    for (int i = 0; i < bean.getConditionImages().size(); i++) {
                        String key = subString(bean.getConditionImages().get(i), "imagesFile-", "sign");
                        for (int a = 0; a < imageList.size(); a++) {
                            if (!key.isEmpty() && imageList.get(a).contains(key)) {
                                bean.getConditionImages().set(i, imageList.get(a));
                            }
                        }
                    }

                    // The bean's list was changed in place, so later draws of the same bean see
                    // the replaced URLs.
                    addImages((ViewGroup) view, viewHolder.vFlow, view.getContext(), bean.getConditionImages());
                }

            }
        } else {
            viewHolder.vFlow.setVisibility(View.GONE);
            viewHolder.tvReportDesc.setVisibility(View.GONE);
            viewHolder.tvTitle.setText("患者信息");
            // Example: height "170", weight "65", allergies "无" gives "170cm 65kg\n过敏史：无". With
            // only a weight the text starts with a space, which trim() below removes.
            String patientBasicInfoText = "";
            if (!TextUtils.isEmpty(bean.getPatientHeight())) {
                patientBasicInfoText += bean.getPatientHeight() + "cm";
            }
            if (!TextUtils.isEmpty(bean.getPatientBodyWeight())) {
                patientBasicInfoText += " " + bean.getPatientBodyWeight() + "kg";
            }
            if (!TextUtils.isEmpty(bean.getPatientAllergies())) {
                patientBasicInfoText = String.format("%s\n过敏史：%s", patientBasicInfoText, bean.getPatientAllergies());
            }
            if (!TextUtils.isEmpty(bean.getPatientMedicalHistory())) {
                patientBasicInfoText = String.format("%s\n疾病史：%s", patientBasicInfoText, bean.getPatientMedicalHistory());
            }
            viewHolder.tvPatientDetail.setText(patientBasicInfoText.trim());
            // The detail line is hidden when no field contributed any text.
            viewHolder.tvPatientDetail.setVisibility(TextUtils.isEmpty(patientBasicInfoText.trim()) ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Returns the text between the first occurrence of start and the first occurrence of end, or
     * "" if either is missing. Example: "x/imagesFile-ab12sign=q" gives "ab12". The first end must
     * lie at or after the end of start, or substring throws.
     */
    public static String subString(String str, String start, String end) {
        int i = str.indexOf(start);// 开始索引
        int j = str.indexOf(end);// 结束索引
        if (i < 0 || j < 0) {// indexOf搜索不到返回-1
            return "";
        }
        String s1 = str.substring(i, j);//得到开始到结束之间的值
        String cun = s1.substring(start.length());
        return cun;
    }

    /**
     * Holds the card's views. ButterKnife fills the fields when the constructor binds against the
     * inflated item view.
     */
    static class ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvPatientInfo)
        TextView tvPatientInfo;
        @BindView(R.id.tvReportDesc)
        TextView tvReportDesc;
        @BindView(R.id.tvPatientDetail)
        TextView tvPatientDetail;
        @BindView(R.id.vRoot)
        View vRoot;
        @BindView(R.id.vFlow)
        Flow vFlow;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
