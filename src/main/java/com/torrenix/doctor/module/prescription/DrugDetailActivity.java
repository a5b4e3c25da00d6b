/*
 * Shows one chosen drug, either a decoction piece (type 1) or a Western or patent drug (type 2),
 * and lets the doctor fill in its dosage fields before submitting. onInitialization reads the
 * type, an optional record id and the matching drug bean from the start bundle; initData fills the
 * header, the matching template view and the warning strip. On submit, checkAndSave validates the
 * input and copies it into the bean. With a record id, the bean goes to the "/diagnosti/index"
 * route once InquiryFormManager holds a cached inquiry model for that record; without one, the
 * bean returns to the caller as an OK result. The four static starters pick between these two
 * modes.
 */
package com.torrenix.doctor.module.prescription;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.chat.bean.PrescriptionCheckResult;
import com.torrenix.doctor.module.main.InquiryModelCallback;
import com.torrenix.doctor.module.prescription.bean.DrugDescriptionBean;
import com.torrenix.doctor.module.prescription.view.AmountNumberView;
import com.torrenix.doctor.module.prescription.view.CanCopyTextView;
import com.torrenix.doctor.module.prescription.view.DrugTemplateCh;
import com.torrenix.doctor.module.prescription.view.DrugTemplateWest;
import com.torrenix.doctor.module.prescription.view.PatientCaseTemplate;
import com.torrenix.doctor.module.prescription.view.PrescriptionTemplate;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.CollectionUtils;

import java.util.List;

import http.HttpClient;

import app.common.EditTextUtil;
import app.common.JsonPrettyPrinter;

/**
 * 选中药品后详情，开药
 */
@Route(path = DrugDetailActivity.TAG)
public class DrugDetailActivity extends BaseActivity {

    public static final String TAG = "/drug/detail";
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_name)
    CanCopyTextView tvName;
    @BindView(R.id.tv_spec)
    TextView tvSpec;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_warm_tip)
    TextView tvWarmTip;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.rl_warm)
    RelativeLayout rlWarm;
    @BindView(R.id.iv_drug)
    ImageView ivDrug;
    @BindView(R.id.view_drug_template1)
    DrugTemplateWest viewDrugTemplateWest;
    @BindView(R.id.view_drug_template2)
    DrugTemplateCh viewDrugTemplateCh;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.av_dosage)
    EditText avDosage;               // 用药量
    @BindView(R.id.av_amount)
    AmountNumberView avMount;             // 数量
    @BindView(R.id.et_usage)
    EditText etUsage;                // 用法
    @BindView(R.id.et_description)
    EditText etDescription;                // 用法描述
    @BindView(R.id.et_unit1)
    EditText etUnit1;                // 用药量单位
    @BindView(R.id.et_unit2)
    EditText etUnit2;                // 开药单位
    @BindView(R.id.et_frequency)
    EditText etFrequency;            // 用药频率
    @BindView(R.id.et_days)
    EditText etDays;                 // 天数
    @BindView(R.id.et_remarks)
    EditText etRemarks;               // 备注
    @BindView(R.id.et_special_remark)
    EditText etSpecialRemark; // 特殊说明
    @BindView(R.id.tv_warm_tip_all)
    TextView tvWarmTipAll;
    // 中药饮片
    @BindView(R.id.et_amount_cn)
    AmountNumberView etAmountCn;
    @BindView(R.id.et_unit_cn)
    EditText etUnitCn;
    @BindView(R.id.ll_close)
    LinearLayout llClose;
    @BindView(R.id.tv_warm_tip_more)
    TextView tvWarmTipMore;
    @BindView(R.id.sc_warm_all)
    LinearLayout scWarmAll;
    //西药or中成药
    private PatentPrescriptionBean.PatentDrugListBean mPatentDrugListBean;
    /**
     * Read from the bundle only when drugType is 1; in every other case the Western bean is read
     * instead, so only one of the two fields is ever filled.
     */
    private ChinesePrescriptionBean.DecoctionPiecesListBean mDecoctionPiecesListBean;
    /**
     * The static starters only ever pass 1 or 2.
     */
    private int drugType;//drugType  1中药  2西药

    /**
     * Set by the layout listener in setWarmTips when the short tip text is cut off; opening the
     * full warning panel from rl_warm depends on it.
     */
    private boolean isShowMoreWarm;
    /**
     * Goods number of the shown drug, sent as the goodsNo parameter when showWarmTip requests the
     * description.
     */
    private String mGoodsNo;
    /**
     * Stays 0 unless one of the FromEvaluation starters supplied it; a positive value makes submit
     * route onward instead of returning a result.
     */
    private long recordId;

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, so the form is not covered on
        // entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // getInt and getLong return 0 for a missing key, so a bundle from startChina or startWest
        // leaves recordId at 0.
        drugType = savedInstanceState.getInt("drugType");
        recordId = savedInstanceState.getLong("recordId");
        if (drugType == 1) {
            mDecoctionPiecesListBean = (ChinesePrescriptionBean.DecoctionPiecesListBean) savedInstanceState.getSerializable(ChinesePrescriptionBean.DecoctionPiecesListBean.TAG);
        } else {
            mPatentDrugListBean = (PatentPrescriptionBean.PatentDrugListBean) savedInstanceState.getSerializable(PatentPrescriptionBean.PatentDrugListBean.TAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_detail_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The right-hand header text is the submit control, handled in onViewClicked.
        tvTitle.setText("药品详情");
        tvRight.setText("提交");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.color_449EFE));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvName.setTextIsSelectable(true);
        // Type 2 shows the Western template; any other value shows the Chinese template, and its
        // icon is set even when the bean is null.
        if (drugType == 2) {
            if (mPatentDrugListBean != null) {
                viewDrugTemplateWest.setVisibility(View.VISIBLE);
                viewDrugTemplateCh.setVisibility(View.GONE);

                ivDrug.setImageResource(R.drawable.ic_drug_good);
                tvName.setText(mPatentDrugListBean.drugName);
                tvSpec.setText(mPatentDrugListBean.specification);
                tvAddress.setText(mPatentDrugListBean.manufacturer);

                viewDrugTemplateWest.setData(mPatentDrugListBean);
                // Kept for showWarmTip, which fetches the description by this number.
                mGoodsNo = mPatentDrugListBean.goodsNo;
                setWarmTips(mPatentDrugListBean.checkLevel, mPatentDrugListBean.drugWarns);
            }
        } else {
            viewDrugTemplateWest.setVisibility(View.GONE);
            viewDrugTemplateCh.setVisibility(View.VISIBLE);

            ivDrug.setImageResource(R.drawable.ic_prescription_drug_ch);

            if (mDecoctionPiecesListBean != null) {
                tvName.setText(mDecoctionPiecesListBean.drugName);
                tvSpec.setText(mDecoctionPiecesListBean.specification);
                tvAddress.setText(mDecoctionPiecesListBean.manufacturer);

                viewDrugTemplateCh.setData(mDecoctionPiecesListBean);
                mGoodsNo = mDecoctionPiecesListBean.goodsNo;
                setWarmTips(mDecoctionPiecesListBean.checkLevel, mDecoctionPiecesListBean.drugWarns);
            }
        }
    }


    /**
     * A single handler for the back control, submit, the warning strip and the expanded warning
     * panel. Back asks for confirmation instead of closing directly.
     */
    @OnClick({R.id.ll_back, R.id.tv_right, R.id.rl_warm, R.id.sc_warm_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finishActivity();
                break;
            case R.id.tv_right:
                checkAndSave();
                break;
            case R.id.rl_warm:
                // The full panel opens only if the short tip was found cut off; tapping the panel
                // hides it again.
                if (isShowMoreWarm) {
                    scWarmAll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.sc_warm_all:
                scWarmAll.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void checkAndSave() {
        // Western branch: validates the fields in a fixed order and stops with a toast at the
        // first one that fails. The description and special remark are copied into the bean before
        // any check runs.
        if (drugType == 2) {

            mPatentDrugListBean.antiComments = etDescription.getText().toString().trim();
            mPatentDrugListBean.westernSpecialRemark = etSpecialRemark.getText().toString().trim();
            if (TextUtils.isEmpty(etUsage.getText().toString())) {
                showToast("请选择用法");
                return;
            }
            // An empty dosage field keeps whatever dosage the bean already holds, so the next
            // check fails only if both are empty.
            if (!TextUtils.isEmpty(avDosage.getText().toString().trim())) {
                mPatentDrugListBean.dosage = avDosage.getText().toString().trim();
            }
            if (TextUtils.isEmpty(mPatentDrugListBean.dosage)) {
                showToast("请输入用量");
                return;
            }
            // A dosage that isNumeric accepts and that parses to 0 is refused; "适量" and
            // non-numeric text skip this test. For example, "0.5" parses to 0.5 and passes, while
            // "0" parses to 0 and is refused.
            if (!TextUtils.equals("适量", mPatentDrugListBean.dosage) && JsonPrettyPrinter.isNumeric(mPatentDrugListBean.dosage)) {
                float dosage = 0f;
                try {
                    dosage = Float.parseFloat(mPatentDrugListBean.dosage);
                } catch (NumberFormatException ignored) {
                }
                if (dosage == 0) {
                    showToast("请输入用量");
                    return;
                }
            }


            // Refuses a numeric dosage with a leading zero that is not followed by a point: "05"
            // fails, while "0.5" and "5" pass.
            if (!TextUtils.equals("适量", mPatentDrugListBean.dosage) && JsonPrettyPrinter.isNumeric(mPatentDrugListBean.dosage)
                    && mPatentDrugListBean.dosage.startsWith("0") && !mPatentDrugListBean.dosage.startsWith("0.")) {
                showToast("请输入有效的用量");
                return;
            }

            // A dosage beginning with a point, such as ".5", is refused whether or not isNumeric
            // accepts it.
            if (!TextUtils.equals("适量", mPatentDrugListBean.dosage) && mPatentDrugListBean.dosage.startsWith(".")) {
                showToast("请输入有效的用量");
                return;
            }

            // The dosage unit may be empty only when the raw dosage field reads "适量".
            if (TextUtils.isEmpty(etUnit1.getText().toString())
                    && !TextUtils.equals("适量", avDosage.getText().toString())) {
                showToast("请选择用量单位");
                return;
            }
            if (TextUtils.isEmpty(etFrequency.getText().toString())) {
                showToast("请选择用药频率");
                return;
            }
            // A non-empty amount is parsed as an integer into totalDosage; an empty field keeps
            // the bean's earlier total, and a total of 0 is refused below.
            if (!TextUtils.isEmpty(avMount.getEditText().getText().toString().trim())) {
                mPatentDrugListBean.totalDosage = Integer.parseInt(avMount.getEditText().getText().toString().trim());
            }

            if (mPatentDrugListBean.totalDosage == 0) {
                showToast("请输入开药数量");
                return;
            }


            if (TextUtils.isEmpty(etUnit2.getText().toString())) {
                showToast("请选择开药单位");
                return;
            }
            if (TextUtils.isEmpty(etDays.getText().toString())) {
                showToast("请选择药量天数");
                return;
            }
            EditTextUtil.hideSoftInput(etDescription);
            // With a record id the drug moves on to the diagnosis route; without one it goes back
            // to whoever started this screen for a result.
            if (recordId > 0) {
                openPrescription();
            } else {
                // For "适量" the dosage unit is cleared before the bean is returned.
                if (TextUtils.equals("适量", mPatentDrugListBean.dosage))
                    mPatentDrugListBean.dosageUnit = "";
                Bundle bundle = new Bundle();
                bundle.putSerializable(PatentPrescriptionBean.PatentDrugListBean.TAG, mPatentDrugListBean);
                gBackForResult(Activity.RESULT_OK, bundle);
            }

        } else {
            // Chinese branch: the amount is stored both as a float in value and as the raw text in
            // quantity. Empty or unparsable text ends in the catch, which shows a toast and stops.
            try {
                mDecoctionPiecesListBean.value = Float.parseFloat(etAmountCn.getEditText().getText().toString());
                mDecoctionPiecesListBean.quantity = etAmountCn.getEditText().getText().toString();
            } catch (Exception e) {
                showToast("未获取到处方数据，请退出重试");
                return;
            }
            // A parsed amount of 0, such as "0" or "0.0", counts as no amount.
            if (mDecoctionPiecesListBean.value == 0) {
                showToast("请输入开药数量");
                return;
            }
            mDecoctionPiecesListBean.unit = etUnitCn.getText().toString();
            if (TextUtils.isEmpty(mDecoctionPiecesListBean.unit)) {
                showToast("请选择单位");
                return;
            }

            // The remarks text is written into both comment and boilingMethod.
            mDecoctionPiecesListBean.comment = etRemarks.getText().toString();
            mDecoctionPiecesListBean.boilingMethod = etRemarks.getText().toString();
            EditTextUtil.hideSoftInput(etRemarks);
            if (recordId > 0) {
                openPrescription();
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable(ChinesePrescriptionBean.DecoctionPiecesListBean.TAG, mDecoctionPiecesListBean);
                gBackForResult(Activity.RESULT_OK, bundle);
            }
        }

    }

    /**
     * Confirmation dialog shared by the back control and the system back key. Only the positive
     * button finishes the activity; the negative listener does nothing.
     */
    private void finishActivity() {
        new SweetAlertDialog.Builder(this)
                .setTitle("退出登录")
                .setMessage("确定退出当前页面？")
                .setTitleHide(true)
                .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String msg) {

                    }
                })
                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String msg) {
                        DrugDetailActivity.this.finish();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with these views' TAG values when the screen is destroyed.
        HttpClient.getInstance().cancelTag(DrugTemplateCh.TAG);
        HttpClient.getInstance().cancelTag(DrugTemplateWest.TAG);
        HttpClient.getInstance().cancelTag(PatientCaseTemplate.TAG);
        HttpClient.getInstance().cancelTag(PrescriptionTemplate.TAG);
    }

    /**
     * Always shows the description link, which opens the drug description, then decides whether
     * the warning strip is shown and fills it.
     */
    private void setWarmTips(int checkLevel, List<PrescriptionCheckResult.PrescriptionWarnDetailBean.DrugWarnsBean> drugWarns) {
        tvDes.setVisibility(View.VISIBLE);
        tvDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showWarmTip();
            }
        });
        // Check levels 5 and 6 hide the strip just as an empty or null warning list does.
        if (checkLevel == 5 || checkLevel == 6 || CollectionUtils.isEmpty(drugWarns)) {
            rlWarm.setVisibility(View.GONE);
        } else {
            rlWarm.setVisibility(View.VISIBLE);

            // Joins every non-empty long text, adding a newline after each one except the last
            // entry of the list. The count runs over all warnings, including empty ones: warnings
            // [A, B, empty] give "A\nB\n".
            StringBuffer sb = new StringBuffer();
            int index = 0;
            for (PrescriptionCheckResult.PrescriptionWarnDetailBean.DrugWarnsBean bean : drugWarns) {
                index++;
                if (!TextUtils.isEmpty(bean.warnLongContext)) {
                    sb.append(bean.warnLongContext);
                    if (index != drugWarns.size())
                        sb.append("\n");
                }
            }
            tvWarmTip.setText(sb.toString());
            tvWarmTipAll.setText(sb.toString());
            // show the "more" hint only when the tip text is ellipsized
            tvWarmTip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // getLayout is null until the view has been laid out, so the check happens in
                    // a layout callback. The listener is never removed, so it runs again on every
                    // later layout pass.
                    Layout layout = tvWarmTip.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        // Only the last line is checked; a positive ellipsis count there means the
                        // text was cut off.
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            isShowMoreWarm = true;
                        } else {
                            isShowMoreWarm = false;
                        }
                        tvWarmTipMore.setVisibility(isShowMoreWarm ? View.VISIBLE : View.GONE);

                    }
                }
            });
        }
    }

    /**
     * Goes on only if InquiryFormManager has a model for recordId; otherwise nothing happens and
     * the screen stays open.
     */
    private void openPrescription() {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel model) {
                if (model == null) {
                    return;
                }
                // The bean travels under its own TAG key together with recordId, and this screen
                // finishes after navigating.
                if (DrugDetailActivity.this.drugType == 2){
                    Router.getInstance().buildPostcard("/diagnosti/index").withLong("recordId",recordId)
                            .withSerializable(PatentPrescriptionBean.PatentDrugListBean.TAG,mPatentDrugListBean).navigation(DrugDetailActivity.this);
                    DrugDetailActivity.this.finish();
                } else {
                    Router.getInstance().buildPostcard("/diagnosti/index").withLong("recordId",recordId)
                            .withSerializable(ChinesePrescriptionBean.DecoctionPiecesListBean.TAG,mDecoctionPiecesListBean).navigation(DrugDetailActivity.this);
                    DrugDetailActivity.this.finish();
                }
            }
        });

    }

    /**
     * Looks the model up synchronously, so the callback runs at once or not at all, and never with
     * null.
     */
    private void getPrescriptionModel(InquiryModelCallback callback) {
        DoctorInquiryModel mDoctorInquiryModel = InquiryFormManager.getInstance().get(recordId);
        if (callback != null && mDoctorInquiryModel != null) {
            callback.callback(mDoctorInquiryModel);
        }
    }

    /**
     * Calls the manager's cache each time the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        InquiryFormManager.getInstance().cache();
    }

    /**
     * Result-mode starter for a decoction piece: no recordId is passed, so submit returns the
     * edited bean to the caller under requestCode.
     */
    public static void startChina(BaseActivity activity, ChinesePrescriptionBean.DecoctionPiecesListBean bean, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ChinesePrescriptionBean.DecoctionPiecesListBean.TAG, bean);
        bundle.putInt("drugType", 1);
        activity.gStartActivityForResult(DrugDetailActivity.class, bundle, requestCode);
    }

    /**
     * Evaluation-mode starter: the screen starts without a request code, and the recordId makes
     * submit route onward instead of returning.
     */
    public static void startChinaFromEvaluation(BaseActivity activity, ChinesePrescriptionBean.DecoctionPiecesListBean bean, long recordId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ChinesePrescriptionBean.DecoctionPiecesListBean.TAG, bean);
        bundle.putInt("drugType", 1);
        bundle.putLong("recordId", recordId);
        activity.gStartActivity(DrugDetailActivity.class, bundle);
    }

    /**
     * Result-mode counterpart for a Western drug; submit returns the bean under its TAG key.
     */
    public static void startWest(BaseActivity activity, PatentPrescriptionBean.PatentDrugListBean bean, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PatentPrescriptionBean.PatentDrugListBean.TAG, bean);
        bundle.putInt("drugType", 2);
        activity.gStartActivityForResult(DrugDetailActivity.class, bundle, requestCode);
    }

    /**
     * Evaluation-mode counterpart for a Western drug, routed onward with recordId.
     */
    public static void startWestFromEvaluation(BaseActivity activity, PatentPrescriptionBean.PatentDrugListBean bean, long recordId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PatentPrescriptionBean.PatentDrugListBean.TAG, bean);
        bundle.putInt("drugType", 2);
        bundle.putLong("recordId", recordId);
        activity.gStartActivity(DrugDetailActivity.class, bundle);
    }

    /**
     * Requests the description for mGoodsNo, tagged with this activity. A successful response with
     * data opens its noEncodeUrl through the router; any other response shows the server's message
     * as a toast.
     */
    private void showWarmTip() {
        GetRequest getRequest = (GetRequest) HttpClient.get("/his/api/client/drug/description")
                .params("goodsNo", mGoodsNo);
        ((GetRequest) getRequest.tag(this))
                .execute(new GCallback<DrugDescriptionBean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<DrugDescriptionBean> gResponse) {
                        if (gResponse.isOk() && gResponse.data != null) {
                            Router.getInstance().openUrl(gResponse.data.noEncodeUrl);
                        } else {
                            DrugDetailActivity.this.showToast(gResponse.msg);
                        }
                    }
                });
    }
}
