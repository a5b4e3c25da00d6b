/*
 * Shows one patient's inquiry form on the doctor's side. onInitialization reads a record id and
 * flags from the arguments and loads a DoctorInquiryModel, from the record manager when
 * CHAT_RECORD is set and from the form manager otherwise. For records it also starts a store
 * lookup. initData then builds the drug and image lists and calls setViewData to fill every field.
 * Which sections appear depends on inquiryConsultationType. The edit icons are hidden in
 * onInitView, but their click handlers and input dialogs would write any change straight back into
 * the shared model object.
 */
package com.torrenix.doctor.module.main.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.torrenix.basics.base.BaseFragment;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.bean.InquiryFormRecordManager;
import com.torrenix.doctor.module.main.adapter.IntendDrugAdapter;
import com.torrenix.doctor.module.main.adapter.PatientImageAdapter;
import com.torrenix.doctor.module.main.bean.InquiryDrugBean;
import com.torrenix.doctor.module.main.bean.StoreInfoBean;
import com.torrenix.doctor.module.prescription.bean.ActionSheetBean;
import com.torrenix.doctor.module.prescription.utils.ActionSheetUtils;
import com.torrenix.doctor2.utils.ChatIconUtils;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.utils.CollectionUtils;
import com.wgw.photo.preview.PhotoPreview;

import java.util.ArrayList;
import java.util.List;

import http.HttpClient;
import com.wgw.photo.preview.interfaces.ImageLoader;
import app.common.TextJustifier;

/**
 * description: 用户信息
 */
public class UserInfoFragment extends BaseFragment {
    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;
    @BindView(R.id.tv_sex_title)
    TextView tvSexTitle;
    @BindView(R.id.tv_age_title)
    TextView tvAgeTitle;
    @BindView(R.id.tv_height_title)
    TextView tvHeightTitle;
    @BindView(R.id.tv_weight_title)
    TextView tvWeightTitle;
    @BindView(R.id.tv_phone_title)
    TextView tvPhoneTitle;
    @BindView(R.id.tv_jws_title)
    TextView tvJwsTitle;
    @BindView(R.id.tv_gms_title)
    TextView tvGmsTitle;
    @BindView(R.id.tv_drugs)
    TextView tvDrugs;
    @BindView(R.id.tv_images)
    TextView tvImages;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.iv_edit_name)
    ImageView ivEditName;
    @BindView(R.id.iv_edit_sex)
    ImageView ivEditSex;
    @BindView(R.id.iv_edit_age)
    ImageView ivEditAge;
    @BindView(R.id.tv_age_unit)
    TextView tvAgeUnit;
    @BindView(R.id.iv_edit_height)
    ImageView ivEditHeight;
    @BindView(R.id.tv_height_unit)
    TextView tvHeightUnit;
    @BindView(R.id.iv_edit_weight)
    ImageView ivEditWeight;
    @BindView(R.id.tv_weight_unit)
    TextView tvWeightUnit;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.ll_drugs)
    LinearLayout llDrugs;
    @BindView(R.id.ll_images)
    LinearLayout llImages;
    @BindView(R.id.ll_des)
    LinearLayout llDes;
    @BindView(R.id.rv_drugs)
    RecyclerView rvDrugs;
    @BindView(R.id.rv_images)
    RecyclerView rvImages;
    @BindView(R.id.iv_type_inquiry)
    ImageView ivType;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_name)
    TextView tvName;         // 姓名
    @BindView(R.id.tv_sex)
    TextView tvSex;          // 性别
    @BindView(R.id.tv_age)
    TextView tvAge;          // 年龄
    @BindView(R.id.tv_height)
    TextView tvHeight;       // 身高
    @BindView(R.id.tv_weight)
    TextView tvWeight;       // 体重
    @BindView(R.id.tv_gms)
    TextView tvGms;          // 过敏史
    @BindView(R.id.tv_jws)
    TextView tvJws;          // 既往史
    @BindView(R.id.tv_phone)
    TextView tvPhone;          // 手机号

    /**
     * Backs rvDrugs and is filled only from the intentDrugs argument's drugList.
     */
    private IntendDrugAdapter intendDrugAdapter;
    /**
     * Backs the three-column symptom image grid; tapping an item opens a full-screen preview of
     * every image in the adapter.
     */
    private PatientImageAdapter patientImageAdapter;
    /**
     * Set from the CHAT_RECORD argument; it picks the manager that supplies the model and decides
     * whether the store lookup runs.
     */
    private boolean mIsRecord;
    private long recordId;
    /**
     * A single form object read and mutated by this fragment: the edit dialogs write patient
     * fields into it, and getStoreInfo writes storePhoneNo.
     */
    private DoctorInquiryModel model;

    /**
     * Read from the arguments only in the record case, where it is sent to the store lookup.
     */
    private long storeId;
    /**
     * The serialized intentDrugs argument; getSerializable gives null when it is absent, and
     * getInquiryDrugList then changes nothing.
     */
    private InquiryDrugBean mDrug;
    private List<InquiryDrugBean.DrugListUserBean> mDrugList;

    @Override
    protected void onInitialization(Bundle arguments) {
        super.onInitialization(arguments);

        // 如果是问诊记录，从问诊记录中读取数据
        recordId = arguments.getLong("recordId");
        mIsRecord = arguments.getBoolean("CHAT_RECORD", false);
        mDrug = (InquiryDrugBean) arguments.getSerializable("intentDrugs");

        if (mIsRecord) {
            storeId = arguments.getLong("storeId");
            model = InquiryFormRecordManager.getInstance().get(recordId);
            // Runs before the view is set up; the callback later writes the store phone into model
            // and rebuilds tvStoreName.
            getStoreInfo(storeId);
        } else {
            model = InquiryFormManager.getInstance().get(recordId);
        }

        // finish() does not end this method, so initData checks model for null again before using
        // it.
        if (model == null) {
            // 这里不能崩溃, 直接退出页面
            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Each label goes through TextJustifier.justifyText with width 4, and a full-width colon
        // is appended to the returned text.
        tvNameTitle.setText(TextJustifier.justifyText("姓名", 4).append("："));
        tvSexTitle.setText(TextJustifier.justifyText("性别", 4).append("："));
        tvAgeTitle.setText(TextJustifier.justifyText("年龄", 4).append("："));
        tvHeightTitle.setText(TextJustifier.justifyText("身高", 4).append("："));
        tvWeightTitle.setText(TextJustifier.justifyText("体重", 4).append("："));
        tvPhoneTitle.setText(TextJustifier.justifyText("手机号", 4).append("："));
        tvJwsTitle.setText(TextJustifier.justifyText("既往史", 4).append("："));
        tvGmsTitle.setText(TextJustifier.justifyText("过敏史", 4).append("："));
        // 修改 按钮 隐藏
        ivEditName.setVisibility(View.GONE);
        ivEditSex.setVisibility(View.GONE);
        ivEditAge.setVisibility(View.GONE);
        ivEditHeight.setVisibility(View.GONE);
        ivEditWeight.setVisibility(View.GONE);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Still needed because the finish() in onInitialization does not stop the lifecycle from
        // reaching this method.
        if (model == null) {
            getActivity().finish();
            return;
        }
        // 如果是只有 用药需求的，只显示用药需求
        llDrugs.setVisibility(model.inquiryConsultationType == 1 ? View.GONE : View.VISIBLE);
        // 如果是其他的 显示 描述 和 图片
        llDes.setVisibility(model.inquiryConsultationType == 1 ? View.VISIBLE : View.GONE);
        llImages.setVisibility(model.inquiryConsultationType == 1 ? View.VISIBLE : View.GONE);

        // The header icon is chosen from the pair (orderSource, inquiryConsultationType).
        ivType.setImageResource(ChatIconUtils.getChatIconRes(model.orderSource, model.inquiryConsultationType));
        intendDrugAdapter = new IntendDrugAdapter();
        rvDrugs.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDrugs.setAdapter(intendDrugAdapter);

        // Drugs are loaded only for type 0, so a type other than 0 or 1 shows the drug section
        // with an empty adapter.
        if (model.inquiryConsultationType == 0) {
            getInquiryDrugList();
        }

        patientImageAdapter = new PatientImageAdapter();
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        rvImages.setLayoutManager(manager);
        rvImages.setAdapter(patientImageAdapter);
        // Preview sources are the adapter's whole data list, and position picks the first image
        // shown; Glide loads each source object as it is.
        patientImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                PhotoPreview.with(getActivity())
                        .defaultShowPosition(position)
                        .sources(baseQuickAdapter.getData())
                        .imageLoader(new ImageLoader() {
                            @Override
                            public void onLoadImage(int i, @Nullable Object o, @NonNull ImageView imageView) {
                                Glide.with(imageView.getContext()).load(o).into(imageView);
                            }
                        })
                        .build()
                        .show();
            }
        });

        // Must come after the image adapter is created, because setViewData may hand the symptom
        // images to it.
        setViewData(model);
    }

    /**
     * If the list is non-empty, it goes to the adapter and the tvDrugs text is hidden; if it is
     * empty, tvDrugs is shown instead. If mDrug is null, tvDrugs keeps its layout visibility.
     */
    private void getInquiryDrugList() {
        if (mDrug != null) {
            if (!CollectionUtils.isEmpty(mDrug.drugList)) {
                mDrugList = mDrug.drugList;
                setDrugViewData(mDrugList);
                tvDrugs.setVisibility(View.GONE);
            } else {
                tvDrugs.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取店铺信息
     */
    private void getStoreInfo(long storeId) {
        // Fetches only the store's phone number; the store name already comes from the model.
        HttpClient.get("/his/api/noauth/getNameByStoreId")
                .params("storeId", storeId)
                .mock(false)
                .tag(this)
                .execute(new GCallback<StoreInfoBean>(this, false) {

                    @Override
                    public void onGSuccess(GResponse<StoreInfoBean> response) {
                        // On failure or an empty body the label keeps the text setViewData built.
                        if (!response.isOk() || response.data == null) {
                            return;
                        }
                        if (model != null) {
                            // The phone is saved on the model so later rebuilds of the label use
                            // it. An empty phone shows "无", for example "X (联系电话：无)".
                            model.storePhoneNo = response.data.storePhoneNo;
                            tvStoreName.setText(model.storeName + " " + "(联系电话：" + (!TextUtils.isEmpty(model.storePhoneNo) ? model.storePhoneNo : "无") + ")");
                        }
                    }
                });
    }

    /**
     * Only ever assigned "岁" by setViewData; isAge compares it against "月".
     */
    private String ageType;

    /**
     * Bound to the five edit icons, which onInitView hides, so these paths run only if those icons
     * are made visible.
     */
    @OnClick({R.id.iv_edit_name, R.id.iv_edit_sex, R.id.iv_edit_age, R.id.iv_edit_height, R.id.iv_edit_weight})
    public void onClick(View v) {
        switch (v.getId()) {
            // 修改姓名
            case R.id.iv_edit_name:
                // Text input capped at 12 characters and prefilled with the current name, or empty
                // when there is none.
                setIvEditName("编辑姓名", InputType.TYPE_CLASS_TEXT, 12, !TextUtils.isEmpty(model.patientName) ? model.patientName : "");
                break;
            case R.id.iv_edit_sex:
                // 选择性别
                List<String> strings = CollectionUtils.newArrayList(new String[]{"男", "女"});
                List<ActionSheetBean> sexs = new ArrayList<>();
                for (int i = 0; i < strings.size(); i++) {
                    ActionSheetBean actionSheetBean = new ActionSheetBean();
                    actionSheetBean.label = strings.get(i);
                    actionSheetBean.id = i;
                    sexs.add(actionSheetBean);
                }
                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择性别",
                        sexs, new ActionSheetUtils.CallBack<ActionSheetBean>() {
                            @Override
                            public void onCallBack(int position, ActionSheetBean itemBean) {
                                tvSex.setText(itemBean.label);
                                // Stores 1 for 男 and 2 for anything else; setViewData maps 1 back
                                // to 男 and every other value to 女.
                                model.gender = TextUtils.equals("男", itemBean.label) ? 1 : 2;
                            }
                        });
                break;
            case R.id.iv_edit_age:
                // Numeric input of at most 3 digits, prefilled with the stored number, such as "0"
                // when no age is set.
                setIvEditName("编辑年龄", InputType.TYPE_CLASS_NUMBER, 3, model.age + "");
                break;
            case R.id.iv_edit_height:
                setIvEditName("编辑身高", InputType.TYPE_CLASS_NUMBER, 3, model.height + "");
                break;
            case R.id.iv_edit_weight:
                setIvEditName("编辑体重", InputType.TYPE_CLASS_NUMBER, 3, model.weight + "");
                break;
        }
    }

    /**
     * The title also acts as the dispatch key in the confirm handler, so each title passed from
     * onClick must match a case label exactly. A title with no matching case makes the confirm
     * button do nothing.
     */
    private void setIvEditName(final String title, int type, int length, String content) {
        new SweetAlertDialog.Builder(getContext())
                .setTitle(title)
                .setContentHide(true)
                .setInputHide(false)
                .setInputType(type)
                .setTextLimit(length)
                .setTextMessage(content)
                .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                    // The cancel handler has an empty body and leaves model and views unchanged.
                    @Override
                    public void onClick(Dialog dialog, int n, String s) {
                    }
                })
                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int position, String patientName) {
                        // Switching on a String compares with equals, so the title text must match
                        // character for character.
                        switch (title) {
                            case "编辑姓名":
                                if (TextUtils.isEmpty(patientName)) {
                                    showToast("请输入姓名");
                                    return;
                                }
                                tvName.setText(patientName);
                                model.patientName = patientName;
                                break;
                            case "编辑年龄":
                                if (TextUtils.isEmpty(patientName)) {
                                    showToast("请输入年龄");
                                    return;
                                }
                                // The dialog takes number input of at most 3 digits, so "45"
                                // parses to 45; "0" is rejected here before anything is written.
                                if (Integer.parseInt(patientName) <= 0) {
                                    showToast("请输入大于0的数字");
                                    return;
                                }
                                // The view is updated through setAge before the parsed value is
                                // saved on the model.
                                setAge(patientName);
                                model.age = Integer.parseInt(patientName);
                                break;
                            case "编辑身高":
                                if (TextUtils.isEmpty(patientName)) {
                                    showToast("请输入身高");
                                    return;
                                }
                                if (Integer.parseInt(patientName) <= 0) {
                                    showToast("请输入大于0的数字");
                                    return;
                                }
                                // The unit is shown because the value is now above 0, whereas
                                // setViewData hides it when the value is 0.
                                tvHeight.setText(patientName);
                                tvHeightUnit.setVisibility(View.VISIBLE);
                                model.height = Integer.parseInt(patientName);
                                break;
                            case "编辑体重":
                                if (TextUtils.isEmpty(patientName)) {
                                    showToast("请输入体重");
                                    return;
                                }
                                if (Integer.parseInt(patientName) <= 0) {
                                    showToast("请输入大于0的数字");
                                    return;
                                }
                                // Same flow as height: the view shows the raw text, the unit
                                // becomes visible, and the parsed value is stored.
                                tvWeight.setText(patientName);
                                tvWeightUnit.setVisibility(View.VISIBLE);
                                model.weight = Integer.parseInt(patientName);
                                break;
                        }
                    }
                })
                .show();
    }


    /**
     * True only when ageType is "月" and age is 0; with ageType at "岁", this returns false.
     */
    private boolean isAge(int age) {
        return TextUtils.equals("月", ageType) && age == 0;
    }


    /**
     * "0" shows "--  " and hides the unit; "25" shows 25 with the unit from isAge, here "岁". A
     * value such as "007" is not equal to "0", so it is shown as typed.
     */
    private void setAge(String age) {
        tvAge.setText(TextUtils.equals("0", age) ? "--  " : age);
        tvAgeUnit.setText(isAge(Integer.parseInt(age)) ? ageType : "岁");
        tvAgeUnit.setVisibility(TextUtils.equals("0", age) ? View.GONE : View.VISIBLE);
    }

    private void setDrugViewData(List<InquiryDrugBean.DrugListUserBean> data) {
        // setNewData replaces the adapter's whole list rather than appending to it.
        intendDrugAdapter.setNewData(data);
    }

    /**
     * Fills every field from the form, and an empty or zero value shows a placeholder. It runs
     * once from initData, with model as its argument.
     */
    private void setViewData(DoctorInquiryModel dataBean) {
        tvName.setText(TextUtils.isEmpty(dataBean.patientName) ? "" : dataBean.patientName);
        // Any gender other than 1, including an unset 0, is shown as 女.
        tvSex.setText(dataBean.gender == 1 ? "男" : "女");
        // 显示 岁为单位
        ageType = "岁";
        // Age is shown raw, so 0 appears as "0 岁", unlike height and weight, which show "--  " for
        // 0.
        tvAge.setText(dataBean.age + "");
        tvAgeUnit.setText("岁");
        // A height of 0 shows "--  ", and the unit view is hidden below for the same case.
        tvHeight.setText(dataBean.height == 0 ? "--  " : dataBean.height + "");
        tvWeight.setText(dataBean.weight == 0 ? "--  " : dataBean.weight + "");
        tvGms.setText(TextUtils.isEmpty(dataBean.allergicHistoryDetail) ? "--" : dataBean.allergicHistoryDetail);
        tvJws.setText(TextUtils.isEmpty(dataBean.diseaseHistoryDetail) ? "--" : dataBean.diseaseHistoryDetail);
        tvDes.setText(TextUtils.isEmpty(dataBean.patientDescription) ? "--" : dataBean.patientDescription);
        tvHeightUnit.setVisibility(dataBean.height == 0 ? View.GONE : View.VISIBLE);
        tvWeightUnit.setVisibility(dataBean.weight == 0 ? View.GONE : View.VISIBLE);

        tvPhone.setText(TextUtils.isEmpty(dataBean.phoneNo) ? "" : dataBean.phoneNo);
        // Built from model, the same object as dataBean here. The async store callback rebuilds
        // this same text once the phone arrives.
        tvStoreName.setText(model.storeName + " " + "(联系电话：" + (!TextUtils.isEmpty(model.storePhoneNo) ? model.storePhoneNo : "无") + ")");

        List<String> images = dataBean.symptomImgList;
        // Images are loaded only for type 1, matching the visibility set for llImages in initData.
        // With no images, the tvImages text is shown instead.
        if (model.inquiryConsultationType == 1) {
            if (!CollectionUtils.isEmpty(images)) {
                patientImageAdapter.setNewData(images);
                tvImages.setVisibility(View.GONE);
            } else {
                tvImages.setVisibility(View.VISIBLE);
            }
        }
    }
}
