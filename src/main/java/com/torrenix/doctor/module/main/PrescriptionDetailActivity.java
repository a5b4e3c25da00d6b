/*
 * Shows the prescriptions of one inquiry record one at a time, with paging controls and risk
 * warnings. onInitialization reads the extras, and each onResume then loads the inquiry model. The
 * model comes either from the server through the inherited queryDrugPrescription or from the
 * InquiryFormManager cache. setViewData flattens Chinese and patent prescriptions into one list
 * and picks the paging controls. nextView, nextOneView and previousOneView move a cursor through
 * that list. needCheck decides whether to show a local warning or post the model for a server
 * check whose tips are coloured by getCheckWarnTip, and the cache is written back when going back
 * and on onStop.
 */
package com.torrenix.doctor.module.main;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.main.view.PatientInfoView;
import com.torrenix.doctor.module.main.view.PrescriptionDoctorInfoView;
import com.torrenix.doctor.module.main.view.PrescriptionDrugsView;
import com.torrenix.doctor.module.prescription.DiagnosisActivity;
import com.torrenix.library.utils.CollectionUtils;
import com.torrenix.library.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import http.HttpClient;

@Route(path = PrescriptionDetailActivity.TAG)
public class PrescriptionDetailActivity extends BaseSaveFinishChatActivity {

    /**
     * Also serves as the router path declared on the class.
     */
    public final static String TAG = "/inquiry/prescriptionDetail";

    @BindView(R.id.patient_info)
    PatientInfoView patientInfo;
    @BindView(R.id.prescription_doctor_info)
    PrescriptionDoctorInfoView prescriptionDoctorInfo;
    @BindView(R.id.prescription_drugs)
    PrescriptionDrugsView prescriptionDrugs;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.ll_warn)
    LinearLayout llWarn;
    @BindView(R.id.tv_warn_content)
    TextView tvWarnContent;
    @BindView(R.id.ll_modify)
    LinearLayout llModify;
    @BindView(R.id.ll_next_more)
    LinearLayout llNextMore;
    @BindView(R.id.ll_next_one)
    LinearLayout llNextOne;
    @BindView(R.id.ll_previous)
    LinearLayout llPrevious;
    @BindView(R.id.ll_next)
    LinearLayout llNext;
    @BindView(R.id.ll_bottom_button)
    LinearLayout llBottomButton;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;

    /**
     * Null until onResume fills it, either from the cache or from a server query.
     */
    private DoctorInquiryModel doctorInquiryModel;

    /**
     * Key for looking the model up in InquiryFormManager; Bundle.getLong yields 0 when the extra
     * is absent.
     */
    private long recordId;


    /**
     * When true, every resume reloads from the server, no check is run, and a single prescription
     * hides the bottom bar.
     */
    private boolean isRecord;

    /**
     * index is used only by the two-prescription toggle and indexMore only by the multi-step
     * paging; setViewData resets both to 0.
     */
    private int index = 0;
    private int indexMore = 0;

    /**
     * 开方数
     */
    private int prescriptionSize = 0;
    /**
     * Holds ChinesePrescriptionBean and PatentPrescriptionBean items together, which is why the
     * view setters receive plain Objects.
     */
    private List<Object> prescriptionList = new ArrayList<>();


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prescription_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("处方单详情");
    }

    @OnClick({R.id.ll_back, R.id.tv_right, R.id.ll_next, R.id.ll_modify, R.id.ll_next_more, R.id.ll_next_one})
    public void onClick(View view) {
        // In the multi-prescription bar, ll_next_more steps back and ll_next_one steps forward.
        switch (view.getId()) {
            case R.id.ll_back:
                // Back caches the form state before leaving, as onStop also does.
                InquiryFormManager.getInstance().cache();
                finish();
                break;
            case R.id.tv_right:
                doctorSaveAndFinish(false, false);
                break;
            case R.id.ll_modify:
                openPrescription();
                break;
            case R.id.ll_next:
                nextView();
                break;
            case R.id.ll_next_more:
                previousOneView();
                break;
            case R.id.ll_next_one:
                nextOneView();
                break;
        }
    }

    @Override
    protected void onInitialization(Bundle bundle) {
        recordId = mBundle.getLong("recordId");
        isRecord = mBundle.getBoolean("isRecord");
        prescriptionGenerate = mBundle.getBoolean("prescriptionGenerate");
        mChatItem = (InquiryQueueResult.ChatWaitingListBean) mBundle.getSerializable(InquiryQueueResult.ChatWaitingListBean.TAG);
        // Without a chat item, a placeholder carrying only recordId is built so the later
        // mChatItem.recordId reads work; save and modify are hidden in that case.
        if (mChatItem == null) {
            mChatItem = new InquiryQueueResult.ChatWaitingListBean();
            mChatItem.recordId = recordId;
            tvRight.setVisibility(View.GONE);
            llModify.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
            llModify.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Record mode treats the server copy as current: it is marked confirmed and written into
        // the cache, but needCheck is not called.
        if (isRecord) {
            queryDrugPrescription(0, mChatItem.recordId, false, new InquiryModelCallback() {
                @Override

                public void callback(DoctorInquiryModel inquiryModel) {
                    inquiryModel.isConfirmedPrescription = true;
                    InquiryFormManager.getInstance().updateModel(inquiryModel.recordId, inquiryModel);
                    doctorInquiryModel = inquiryModel;
                    setViewData(doctorInquiryModel.chinesePrescriptionList, doctorInquiryModel.patentPrescriptionList);
                }
            });
        } else {
            // A record missing from the cache closes the screen at once.
            doctorInquiryModel = InquiryFormManager.getInstance().get(recordId);
            if (doctorInquiryModel == null) {
                finish();
                return;
            }
            // The first visit fetches from the server, marks the model confirmed and suppresses
            // the add alert, then runs the check. Later resumes take the cached branch below and
            // skip the fetch.
            if (!doctorInquiryModel.isConfirmedPrescription) {
                queryDrugPrescription(0, mChatItem.recordId, false, new InquiryModelCallback() {
                    @Override

                    public void callback(DoctorInquiryModel inquiryModel) {
                        inquiryModel.isConfirmedPrescription = true;
                        inquiryModel.showAddAlert = false;
                        doctorInquiryModel = inquiryModel;
                        InquiryFormManager.getInstance().updateModel(doctorInquiryModel.recordId, doctorInquiryModel);
                        setViewData(doctorInquiryModel.chinesePrescriptionList, doctorInquiryModel.patentPrescriptionList);
                        needCheck();
                    }
                });
            } else {
                // Only results 1 and 5 count as complete: they hide the warning and run the server
                // check. Any other result shows the required-information warning without calling
                // the server.
                int result = InquiryFormManager.getInstance().checkInquiryValid(doctorInquiryModel);
                Logger.log("checkInquiryValid========" + result);
                if (result == 1 || result == 5) {
                    llWarn.setVisibility(View.GONE);
                    needCheck();
                } else {
                    llWarn.setVisibility(View.VISIBLE);
                    tvWarnContent.setText("请完善药品必填信息");
                }
                setViewData(doctorInquiryModel.chinesePrescriptionList, doctorInquiryModel.patentPrescriptionList);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persists edits whenever the screen leaves the foreground.
        InquiryFormManager.getInstance().cache();
    }

    /**
     * Rebuilds the list and resets every cursor, so each resume starts again at the first
     * prescription. Example: one Chinese and two patent prescriptions give size 3 and the
     * multi-step bar; exactly 2 gives the single toggle button; 1 or 0 gives no paging, and the
     * bar stays visible only when not in record mode.
     */
    private void setViewData(List<ChinesePrescriptionBean> chinesePrescriptionList, List<PatentPrescriptionBean> patentPrescriptionBeans) {
        prescriptionList.clear();
        prescriptionSize = 0;
        index = 0;
        indexMore = 0;
        // Chinese prescriptions are added first, so position 0 is the first Chinese one whenever
        // any exist.
        if (!CollectionUtils.isEmpty(chinesePrescriptionList)) {
            prescriptionSize += chinesePrescriptionList.size();
            for (ChinesePrescriptionBean chinesePrescriptionBean : chinesePrescriptionList) {
                prescriptionList.add(chinesePrescriptionBean);
            }
        }
        if (!CollectionUtils.isEmpty(patentPrescriptionBeans)) {
            prescriptionSize += patentPrescriptionBeans.size();
            for (PatentPrescriptionBean patentPrescriptionBean : patentPrescriptionBeans) {
                prescriptionList.add(patentPrescriptionBean);
            }
        }
        // An empty list leaves the drug and symptom views as they were.
        if (!CollectionUtils.isEmpty(prescriptionList)) {
            prescriptionDrugs.setData(prescriptionList.get(0));
            patientInfo.setSymptomData(prescriptionList.get(0));
        }
        // prescriptionSize equals prescriptionList.size() here, since both count the same items.
        if (prescriptionSize > 1) {
            llBottomButton.setVisibility(View.VISIBLE);
            if (prescriptionSize == 2) {
                llNext.setVisibility(View.VISIBLE);
                llNextMore.setVisibility(View.GONE);
                tvNext.setText("下一个处方");

            } else {
                llNext.setVisibility(View.GONE);
                llNextMore.setVisibility(View.VISIBLE);
            }
        } else {
            if (isRecord) {
                llBottomButton.setVisibility(View.GONE);
            } else {
                llBottomButton.setVisibility(View.VISIBLE);
            }
            llNext.setVisibility(View.GONE);
            llNextMore.setVisibility(View.GONE);
        }
        // Patient details come from the whole model, while setSymptomData above follows the
        // current prescription.
        patientInfo.setData(doctorInquiryModel);

    }

    /**
     * 下一处方
     */
    private void nextView() {
        // The button text holds the state, and this method is reached only with exactly two
        // prescriptions. "下一个处方" moves index from 0 to 1 and relabels the button; "上一个处方" moves it
        // back to 0. The clamps keep index within 0..size-1.
        if (TextUtils.equals("下一个处方", tvNext.getText().toString())) {
            tvNext.setText("上一个处方");
            index++;
            if (index == prescriptionList.size()) {
                index--;
            }
        } else if (TextUtils.equals("上一个处方", tvNext.getText().toString())) {
            tvNext.setText("下一个处方");
            index--;
            if (index == -1) {
                index++;
            }
        }
        prescriptionDrugs.setData(prescriptionList.get(index));
        patientInfo.setSymptomData(prescriptionList.get(index));
    }

    /**
     * 下一处方
     */
    private void nextOneView() {
        // Example with 3 items: indexMore 2 becomes 3, which is at least the size, so it is
        // clamped back to 2, a toast is shown and the view is left unchanged.
        indexMore++;
        if (indexMore >= prescriptionList.size()) {
            indexMore = prescriptionList.size() - 1;
            showToast("已是最后一个处方");
        } else {
            prescriptionDrugs.setData(prescriptionList.get(indexMore));
            patientInfo.setSymptomData(prescriptionList.get(indexMore));
        }
    }

    /**
     * 上一处方
     */
    private void previousOneView() {
        // Example: indexMore 0 becomes -1, which is reset to 0 with a toast, and the view is left
        // unchanged.
        indexMore--;
        if (indexMore <= -1) {
            indexMore = 0;
            showToast("已是第一个处方");
        } else {
            prescriptionDrugs.setData(prescriptionList.get(indexMore));
            patientInfo.setSymptomData(prescriptionList.get(indexMore));
        }
    }


    /**
     * 打开处方页
     */
    public void openPrescription() {
        // Writes the shown model into the cache before the diagnosis screen opens; orderNo and
        // priceType come from the base class.
        InquiryFormManager.getInstance().updateModel(doctorInquiryModel.recordId, doctorInquiryModel);
        DiagnosisActivity.open(doctorInquiryModel.recordId, true, mChatItem.inquiryId, false, false, orderNo, priceType, doctorInquiryModel.tcmEffGray);
    }

    /**
     * 拼接审核提示文字，按匹配文字着色
     */
    protected CharSequence getCheckWarnTip(List<PrescriptionCheckResult.PrescriptionWarnTipListBean> warnTipList) {
        // An empty tip list yields the fixed no-risk text instead of an empty string.
        if (CollectionUtils.isEmpty(warnTipList)) {
            return "无风险";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (PrescriptionCheckResult.PrescriptionWarnTipListBean warnTip : warnTipList) {
            // Tips without text are dropped entirely, including their styles.
            if (TextUtils.isEmpty(warnTip.text)) {
                continue;
            }
            SpannableString spannableString = new SpannableString(warnTip.text);
            if (!CollectionUtils.isEmpty(warnTip.testStyles)) {
                for (PrescriptionCheckResult.PrescriptionWarnTipListBean.TextStylesBean style : warnTip.testStyles) {
                    // Styles without matchText are skipped. A missing colour is replaced with a
                    // grey ARGB value, and that value is written back onto the response object.
                    if (style.matchText == null) {
                        continue;
                    }
                    try {
                        if (TextUtils.isEmpty(style.textColor)) {
                            style.textColor = "#ff666666";
                        }
                        // indexOf gives the first occurrence, so only that one is coloured.
                        // Example: for text "A含B，B过量" and matchText "B", the span covers 2..3
                        // only.
                        if (warnTip.text.contains(style.matchText)) {
                            int start = warnTip.text.indexOf(style.matchText);
                            int end = start + style.matchText.length();
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(style.textColor)), start, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Tips are joined with no separator between them.
            builder.append(spannableString);
        }
        return builder;
    }

    /**
     * 药品处方审核
     */
    public void prescriptionCheck(final DoctorInquiryModel model) {

        // Posts the whole model as the request body.
        HttpClient.post("/his/api/client/prescription/check")
            .tag(this)
            .mock(false)
            .mockUrl("http://203.0.113.16:7780/mockjsdata/236/his/api/client/prescription/check/test")
            .upObject(model)
            .execute(new GCallback<PrescriptionCheckResult>(this, true) {
                @Override
                public void onGSuccess(GResponse<PrescriptionCheckResult> response) {
                    // Failed or empty responses change nothing on screen.
                    if (!response.isOk() || response.data == null) {
                        return;
                    }
                    //患者主动关闭问诊
                    if (TextUtils.equals("1", response.data.patientInquiryStatus)) {
                        // The dialog's button clears both prescription lists on the model and then
                        // saves, so the record is stored with no prescriptions. The return skips
                        // the tips.
                        new SweetAlertDialog.Builder(PrescriptionDetailActivity.this.getContext())
                            .setTitle("温馨提示")
                            .setMessage("该患者已主动结束问诊，无需再开具处方")
                            .setPositiveButton("知道了", new SweetAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int action, String content) {
                                    if (!CollectionUtils.isEmpty(model.patentPrescriptionList)) {
                                        model.patentPrescriptionList.clear();
                                    }
                                    if (!CollectionUtils.isEmpty(model.chinesePrescriptionList)) {
                                        model.chinesePrescriptionList.clear();
                                    }
                                    doctorSaveAndFinishRequest(model, false, false);
                                }
                            })
                            .show();
                        return;
                    }
                    // Only a non-empty tip list updates the warning area; an empty list leaves it
                    // as it was.
                    if (!CollectionUtils.isEmpty(response.data.prescriptionWarnTipList)) {
                        CharSequence tip = getCheckWarnTip(response.data.prescriptionWarnTipList);
                        if (tip == null) {
                            tip = "无风险";
                        }
                        llWarn.setVisibility(View.VISIBLE);
                        tvWarnContent.setText(tip);
                    }

                }
            });
    }


    /**
     * A model flagged isNull gets the local required-information warning instead of a server call.
     */
    private void needCheck() {
        if (doctorInquiryModel == null) {
            return;
        }
        if (doctorInquiryModel.isNull) {
            llWarn.setVisibility(View.VISIBLE);
            tvWarnContent.setText("请完善药品必填信息");
        } else {
            prescriptionCheck(doctorInquiryModel);
        }
    }


}
