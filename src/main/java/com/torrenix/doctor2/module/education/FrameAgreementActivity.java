/*
 * Shows a framework agreement for a project and collects a signature for it. On start it reads
 * title and projectId from the intent, asks the view model to load the agreement, and renders its
 * HTML when agreementData delivers it. The sign button opens SignatureActivity for a result; a
 * non-empty Base64 image from it is sent with the project and agreement ids to signContract. A
 * signResult emission then opens MeetingListActivity as master speaker and closes this screen.
 */
package com.torrenix.doctor2.module.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.education.bean.AgreementInfo;
import com.torrenix.doctor2.module.education.vm.EducationAgreementViewModel;

import app.common.ToastUtils;

public class FrameAgreementActivity extends MultiActivity {

    @BindView(R.id.fagree_content_tv_id)
    TextView  mContent;
    @BindView(R.id.fagree_sign_btn_id)
    Button    mSignBtn;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;

    private EducationAgreementViewModel viewModel;

    private String projectId;
    /**
     * Set only from a loaded agreement, and signContract sends it, so signing relies on a
     * successful load first.
     */
    private String agreementId;

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        setContentView(R.layout.activity_frame_agreement_layout);
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra("title");
        projectId = getIntent().getStringExtra("projectId");
        tvTitle.setText(title);

        viewModel = BizViewModel.of(this, EducationAgreementViewModel.class);
        viewModel.observeUITask(this);
        viewModel.observeProgress(this, mUIHelper);

        viewModel.agreementData.observe(this, this::updateUI);

        // Any signResult emission, whatever its value, forwards to the meeting list with the same
        // projectId and title, then finishes so going back does not return here.
        viewModel.signResult.observe(this, result -> {
            Bundle bundle = new Bundle();
            bundle.putString("projectId", projectId);
            bundle.putBoolean("isMasterSpeaker", true);
            bundle.putString("title", title);
            gStartActivity(MeetingListActivity.class, bundle);
            finish();
        });
        viewModel.loadAgreement(this.projectId);
    }

    private void updateUI(AgreementInfo info) {
        // A null result disables the sign button, which also turns a tap on the content text into
        // a reload (see onViewClick).
        if (info == null) {
            mSignBtn.setClickable(false);
            ToastUtils.showToast(FrameAgreementActivity.this, "加载协议失败");
        } else {
            agreementId = info.id;
            // Html.fromHtml renders the frameworkContract markup as styled text in the TextView.
            mContent.setText(Html.fromHtml(info.frameworkContract));
            mSignBtn.setClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code the sign button passes when it launches SignatureActivity.
        if (requestCode == 10001) {
            if (Activity.RESULT_OK == resultCode) {
                String imgBase64 = data.getStringExtra("bitmapBase64");
                if (!TextUtils.isEmpty(imgBase64)) {
                    byte[] result = Base64.decode(imgBase64, Base64.DEFAULT);
                    for (int i = 0; i < result.length; ++i) {
                        if (result[i] < 0) {//调整异常数据
                            result[i] += 256;
                        }
                    }
                    viewModel.signContract(projectId, agreementId, imgBase64);
                } else {
                    ToastUtils.showToast(FrameAgreementActivity.this, "签名失败");
                }
            } else {
                ToastUtils.showToast(FrameAgreementActivity.this, "签名失败");
            }
        }
    }

    @OnClick({R.id.fagree_content_tv_id, R.id.fagree_sign_btn_id, R.id.top_return_btn_id})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.fagree_content_tv_id:
                // Reloads only while the button is unclickable, which happens after a failed load,
                // so taps on already-shown text do nothing.
                if (!mSignBtn.isClickable()) {
                    viewModel.loadAgreement(projectId);
                }
                break;
            case R.id.fagree_sign_btn_id:
                gStartActivityForResult(SignatureActivity.class, null, 10001);
                break;
            case R.id.top_return_btn_id:
                finish();
                break;
        }
    }
}
