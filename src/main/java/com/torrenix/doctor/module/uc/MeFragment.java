/*
 * Shows the signed-in doctor's profile page and sends each menu row to its destination.
 * ButterKnife fills the view fields. initData reads the cached user and doctor info from
 * UserManager to fill the name, laboratory name, phone and avatar, then pushes the avatar URL into
 * the Tencent IM self profile. onInitView picks which signature rows appear, based on
 * CheckCATypeAction. onClick dispatches on the clicked view's ID to a router path, a web route
 * carrying the doctor ID, or a local activity.
 */
package com.torrenix.doctor.module.uc;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrenix.basics.base.BaseFragment;
import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.dalsavex.action.CheckCATypeAction;
import com.torrenix.dalsavex.ui.CALocalActivity;
import com.torrenix.dalsavex.ui.CASettingActivity;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean;
import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.library.utils.PhoneUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.imageloader.ImageLoaderHolder;

public class MeFragment extends BaseFragment {
    /**
     * Log tag for the IM profile update results.
     */
    private final String TAG = "MeFragment";

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_job_title)
    TextView tvJobTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.iv_mobile)
    ImageView ivMobile;
    @BindView(R.id.ll_prescription)
    LinearLayout llPrescription;
    @BindView(R.id.ll_inquiry)
    LinearLayout llInquiry;
    /**
     * The single signature row, shown only when no CA check is needed; initCA swaps it with the
     * two CA rows.
     */
    @BindView(R.id.ll_signature)
    LinearLayout llSignature;

    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    @BindView(R.id.ll_inquiry_record)
    LinearLayout llInquiryRecord;

    @BindView(R.id.iv_head)
    CircleImageView ivHead;

    /**
     * Shown together with llSignatureLocal only when the CA check applies.
     */
    @BindView(R.id.ll_signature_new)
    LinearLayout llSignatureNew;
    @BindView(R.id.ll_signature_local)
    LinearLayout llSignatureLocal;

    /**
     * Keeps the two CA rows and the plain signature row mutually exclusive. When needsCaCheck is
     * true, the CA settings and local rows show and the plain row hides; when false, the reverse.
     * So exactly one signature entry path is offered.
     */
    private void initCA() {
        if (CheckCATypeAction.Companion.needsCaCheck(requireContext())) {
            llSignatureNew.setVisibility(View.VISIBLE);
            llSignatureLocal.setVisibility(View.VISIBLE);

            llSignature.setVisibility(View.GONE);
        } else {
            llSignatureNew.setVisibility(View.GONE);
            llSignatureLocal.setVisibility(View.GONE);

            llSignature.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_layout;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // getUser is dereferenced directly, so a user must already be set in UserManager before
        // this runs; the phone is passed through PhoneUtils.maskPhone before display.
        UserBean user = UserManager.getInstance().getUser();
        tvPhone.setText(PhoneUtils.maskPhone(user.phone));

        DoctorInfoBean doctorInfoBean = UserManager.getInstance().getDoctorInfo();
        // Doctor info may be absent. Then name, job title and avatar keep their layout defaults
        // and no IM update is attempted.
        if (doctorInfoBean != null) {
            // Null or empty values collapse to an empty string.
            tvName.setText(!TextUtils.isEmpty(doctorInfoBean.realName) ? doctorInfoBean.realName : "");
            tvJobTitle.setText(!TextUtils.isEmpty(doctorInfoBean.laboratoryName) ? doctorInfoBean.laboratoryName : "");
            // The default head drawable is passed along with the URL to the image loader.
            ImageLoaderHolder.getInstance().load(ivHead, doctorInfoBean.headUrl, R.drawable.icon_default_head);

            // The avatar URL goes to the IM profile only once it is known from the doctor info.
            updateIMInfo(doctorInfoBean.headUrl);
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The inquiry record row is forced visible, whatever the layout declares.
        llInquiryRecord.setVisibility(View.VISIBLE);

        initCA();
    }

    /**
     * All nine rows share this handler, and the binding wires each ID to it. Chinese comments
     * label each row's purpose.
     */
    @OnClick({R.id.ll_prescription, R.id.ll_inquiry, R.id.ll_signature, R.id.ll_setting, R.id.ll_inquiry_record, R.id.ll_signature_new,
            R.id.ll_signature_local, R.id.ll_my_patient, R.id.ll_qrcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_prescription:
                //处方管理
                Router.getInstance().navigate("/prescription/index");
                break;
            case R.id.ll_inquiry:
                //问诊管理
                if (UserManager.getInstance().getDoctorInfo() == null) break;
                // With doctorId 42 this opens
                // /hospital-app/modules/hospital/service-switch/index?doctorId=42; %1$s is the
                // first format argument.
                Router.getInstance().openUrl(String.format("/hospital-app/modules/hospital/service-switch/index?doctorId=%1$s",
                        String.valueOf(UserManager.getInstance().getDoctorInfo().doctorId)));
                break;
            case R.id.ll_signature:
                //电子签名
                gStartActivity(SignatureListActivity.class);
                break;
            case R.id.ll_setting:
                //系统设置
                gStartActivity(SettingActivity.class);
                break;

            case R.id.ll_inquiry_record:
                //问诊记录
                if (UserManager.getInstance().getDoctorInfo() == null) break;
                Router.getInstance().openUrl(String.format("/hospital-app/modules/hospital/interview-record/index?doctorId=%1$s",
                        String.valueOf(UserManager.getInstance().getDoctorInfo().doctorId)));
                break;

            case R.id.ll_signature_new:
                //电子签名设置
                CASettingActivity.Companion.start(this);
                break;
            case R.id.ll_signature_local:
                //本地电子签名
                CALocalActivity.Companion.start(this);
                break;
            case R.id.ll_my_patient:
                //我的患者
                if (UserManager.getInstance().getDoctorInfo() == null) break;
                // This route and the QR code route use the query key id rather than doctorId.
                Router.getInstance().openUrl(String.format("/hospital-app/modules/hospital/followList/index?id=%1$s",
                        String.valueOf(UserManager.getInstance().getDoctorInfo().doctorId)));
                break;
            case R.id.ll_qrcode:
                //我的二维码
                if (UserManager.getInstance().getDoctorInfo() == null) break;
                Router.getInstance().openUrl(String.format("/hospital-app/modules/hospital/interrogationCode/index?id=%1$s",
                        String.valueOf(UserManager.getInstance().getDoctorInfo().doctorId)));
                break;
        }

    }


    /**
     * Replaces the face URL in the logged-in user's IM profile. It returns unless the SDK reports
     * a logged-in state and the URL is non-empty. It then fetches the current login user's full
     * info, sets its face URL and writes it back with setSelfInfo. Both calls are asynchronous, so
     * the outcome is only logged.
     */
    private void updateIMInfo(String mIconUrl) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            return;
        }
        if (TextUtils.isEmpty(mIconUrl)) {
            return;
        }

        //上传自己在 IM 当中的头像
        HashMap<String, Object> profileMap = new HashMap<>();
        if (!TextUtils.isEmpty(mIconUrl)) {
            profileMap.put("Tag_Profile_IM_Image", mIconUrl);
        }

        List<String> userIDList = new ArrayList<>();
        userIDList.add(V2TIMManager.getInstance().getLoginUser());
        V2TIMManager.getInstance().getUsersInfo(userIDList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> list) {
                // The request held a single ID, the login user, so index 0 is taken as that user's
                // record.
                V2TIMUserFullInfo info = list.get(0);
                info.setFaceUrl(mIconUrl);
                V2TIMManager.getInstance().setSelfInfo(list.get(0), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "modifySelfProfile SUCCESS");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.d(TAG, "modifySelfProfile ERROR, i = " + i + ",s = " + s);
                    }
                });
            }

            // A failed lookup leaves the IM profile untouched and logs nothing.
            @Override
            public void onError(int i, String s) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the shown-state path on every resume, not only when a hidden fragment is revealed.
        onHiddenChanged(false);
    }
}
