/*
 * Builds the patient-complaint card shown inside a chat message. onDraw inflates the card at a
 * fixed 248dp width, setData fills it from a ComplaintModel through a freshly bound ViewHolder,
 * and then the filled view is added to the message group. The model's type string picks the
 * layout: "patient_info_card" shows pre-visit medicines plus real-name and pregnancy badges, and
 * any other type fills an image list whose layout depends on viewType. Tapping the card asks the
 * hosting V2ChatFragment to send a patient-description card, and tapping an image opens a
 * full-screen preview of the whole image list.
 */
package com.torrenix.doctor.module.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment;
import com.torrenix.doctor2.module.work.ui.conversation.model.ComplaintModel;
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType;
import com.torrenix.doctor2.module.work.ui.conversation.model.PatientInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.wgw.photo.preview.PhotoPreview;

import app.bootstrap.ActivityStack;
import app.common.ToastUtils;
import app.display.DimensionUtils;
import com.wgw.photo.preview.interfaces.ImageLoader;
import app.chat.push.ImPushManager;

/**
 * 自定义IM消息扩展
 */
public class CustomPatientInfoTIMUIController {

    /**
     * A null model leaves the message group untouched. The view is inflated from the application
     * context with no parent, so its size must be set by hand below.
     */
    public static void onDraw(ICustomMessageViewGroup viewGroup, ComplaintModel bean, int viewType, String inquiryId, String roomId) {
        if (bean == null)
            return;
        View view = LayoutInflater.from(ImPushManager.getApplication()).inflate(R.layout.item_custom_patient_info_view, null, false);
        // Inflating with a null root drops the root's XML layout params. This line gives the card
        // a 248dp width and content height before it is attached.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(DimensionUtils.dpToPixels(248), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The data is filled before the view is added, so the group receives a complete card.
        setData(bean, view, viewType, inquiryId, roomId);
        viewGroup.addMessageContentView(view);
    }

    @SuppressLint("SetTextI18n")
    private static void setData(ComplaintModel bean, View view, int viewType, String inquiryId, String roomId) {
        if (bean == null)
            return;
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvPatientName.setText(bean.getPatientName());
        // An ageType of 1 means the age is in months, and any other value means years. For
        // example, sex code s, age 8, ageType 1 and weight "12" give the formatted sex, then "  8月
        // 12kg".
        String age = bean.getAgeType() == 1 ? "月" : "岁";
        // An empty weight adds nothing, so the info line ends at the age.
        String weight = bean.getWeight().isEmpty() ? "" : "  " + bean.getWeight() + "kg";
        viewHolder.tvPatientInfo.setText(PatientInfo.getFormatSex(bean.getSex()) + "  " + bean.getAge() + age + weight);
        // The guardian line appears only when a contact name is present. Otherwise it is removed
        // from the layout.
        if (bean.getContactName().length() > 0) {
            viewHolder.tvPatientChild.setVisibility(View.VISIBLE);
            viewHolder.tvPatientChild.setText("监护人：" + bean.getContactName());
        } else {
            viewHolder.tvPatientChild.setVisibility(View.GONE);
        }
        // The complaint text and its label are shown or hidden together, so no label is left
        // without text.
        if (!TextUtils.isEmpty(bean.getComplaintDetail())) {
            viewHolder.tvDetailInfo.setVisibility(View.VISIBLE);
            viewHolder.tvSickInfo.setVisibility(View.VISIBLE);
            viewHolder.tvDetailInfo.setText(bean.getComplaintDetail());
        } else {
            viewHolder.tvDetailInfo.setVisibility(View.GONE);
            viewHolder.tvSickInfo.setVisibility(View.GONE);
        }

        // Both pre-diagnosis views start hidden. Only the "patient_info_card" branch can reveal
        // them, and only when drug-name text exists.
        viewHolder.tvPreDiagnostics.setVisibility(View.GONE);
        viewHolder.tvPreDiagnosticsTitle.setVisibility(View.GONE);
        if ("patient_info_card".equals(bean.getType())) {
            // Drug-name text is derived from the pre-visit medicines. This card type shows no
            // image list.
            String yyj = DoctorInquiryModel.getDrugNameJson(bean.getPreMedicines());
            viewHolder.recyclerView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(yyj)) {
                viewHolder.tvPreDiagnostics.setText(yyj);
                viewHolder.tvPreDiagnostics.setVisibility(View.VISIBLE);
                viewHolder.tvPreDiagnosticsTitle.setVisibility(View.VISIBLE);
            }

            // Only an idCardAuth of exactly 1 shows the real-name badge.
            if (bean.getIdCardAuth() == 1) {
                viewHolder.tvRealName.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvRealName.setVisibility(View.GONE);
            }
            // "PREGNANT" shows the pregnancy label and "LACT" shows the lactation label. Any other
            // value hides the badge.
            if (bean.getPregnancy().equals("PREGNANT")) {
                viewHolder.tvPregnancy.setVisibility(View.VISIBLE);
                viewHolder.tvPregnancy.setText("妊娠期");
            } else if (bean.getPregnancy().equals("LACT")) {
                viewHolder.tvPregnancy.setVisibility(View.VISIBLE);
                viewHolder.tvPregnancy.setText("哺乳期");
            } else {
                viewHolder.tvPregnancy.setVisibility(View.GONE);
            }
        } else {
            // A viewType of 1 stacks the images vertically, and any other value lays them out in a
            // three-column grid. Both layouts use the holder's adapter fed with the model's image
            // URLs.
            if (viewType == 1) {
                viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
                viewHolder.recyclerView.setAdapter(viewHolder.complaintAdapter);
                viewHolder.complaintAdapter.setList(bean.getImgUrl());
            } else {
                viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
                viewHolder.recyclerView.setAdapter(viewHolder.complaintAdapter);
                viewHolder.complaintAdapter.setList(bean.getImgUrl());
            }
        }
        // FragmentManager.findFragment throws if the view is not inside a fragment, and the cast
        // fails if that fragment is not a V2ChatFragment. Either failure, like any other exception
        // here, ends in a toast instead of a crash.
        view.setOnClickListener(v -> {
            try {
                V2ChatFragment chatFragment = (V2ChatFragment) FragmentManager.findFragment(view);
                Bundle bundle = new Bundle();
                bundle.putString("inquiryId", inquiryId);
                bundle.putString("roomId", roomId);
                chatFragment.sendCardMessage(IMCardType.PATIENT_DESCRIPTION, bundle);
            } catch (Exception e) {
                ToastUtils.showToast(view.getContext(), "卡片信息读取失败！");
            }
        });
    }

    /**
     * Holder for one card. It binds the annotated fields on construction and owns the image
     * adapter used only for the non-info-card type.
     */
    static class ViewHolder {
        @BindView(R.id.tvPatientName)
        TextView tvPatientName;
        @BindView(R.id.tv_type)
        TextView tv_type;
        @BindView(R.id.tvPatientInfo)
        TextView tvPatientInfo;
        @BindView(R.id.tvSickInfo)
        TextView tvSickInfo;
        @BindView(R.id.tvDetailInfo)
        TextView tvDetailInfo;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        @BindView(R.id.toDetail)
        TextView toDetail;
        @BindView(R.id.tvPreDiagnostics)
        TextView tvPreDiagnostics;
        @BindView(R.id.tvPreDiagnosticsTitle)
        TextView tvPreDiagnosticsTitle;
        @BindView(R.id.tvRealName)
        TextView tvRealName;
        @BindView(R.id.tvPregnancy)
        TextView tvPregnancy;
        @BindView(R.id.tv_patient_child_Info)
        TextView tvPatientChild;
        /**
         * Raw-typed adapter of image URL strings. A new instance is created for every card.
         */
        private BaseQuickAdapter complaintAdapter;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            // Each item inflates the single-image layout and loads its URL string into iv_image.
            complaintAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_inquiry_info_card_img) {
                @SuppressLint("CheckResult")
                @Override
                protected void convert(@androidx.annotation.NonNull BaseViewHolder baseViewHolder, String item_orderModel) {
                    // The preview start position comes from indexOf, so duplicate URLs always open
                    // at the first matching entry.
                    int index = getData().indexOf(item_orderModel);
                    RequestOptions options = new RequestOptions();
                    options.centerCrop();
                    // Images are center-cropped and then given 5dp rounded corners. For example,
                    // at density 2 that radius is 10px.
                    options.transform(new CenterCrop(), new RoundedCorners(DimensionUtils.dpToPixels(5)));
                    Glide.with(getContext()).load(item_orderModel).apply(options).into((ImageView) baseViewHolder.getView(R.id.iv_image));
                    baseViewHolder.getView(R.id.iv_image).setOnClickListener(v -> {
                        // The preview is opened on the activity currently on top of ActivityStack,
                        // cast to FragmentActivity. It receives the full URL list and starts at
                        // the tapped index.
                        PhotoPreview.with((FragmentActivity) ActivityStack.getInstance().getTopActivity())
                                .defaultShowPosition(index)
                                .sources(getData())
                                .imageLoader(new ImageLoader() {
                                    @Override
                                    public void onLoadImage(int id, @Nullable Object o, @NonNull ImageView imageView) {
                                        // The preview loads each source with Glide, using the
                                        // target ImageView's own context.
                                        Glide.with(imageView.getContext()).load(o).into(imageView);
                                    }
                                })
                                .build()
                                .show();
                    });
                }
            };
        }

    }
}
