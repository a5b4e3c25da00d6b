/*
 * Shows one prescription template (herbal when the type is 1, patent/Western otherwise), either
 * blank for a new template or loaded from the server for an existing one, and lets the doctor add,
 * edit, remove drugs and submit or delete it. Callers must go through openPresDetails, which
 * writes the static id, type and create flag that initView and initData read later. initData
 * either builds an empty bean or fetches the template. Either path ends in setChData or
 * setWestData, which creates the list adapter. Drug pickers and editors report back through
 * onActivityResult with request code 900 or 901, and a successful save or delete posts
 * REFRESH_PRESCRIPTION_LIST and finishes.
 */
package com.torrenix.doctor.module.prescription;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import json.JsonObjectBuilder;
import json.JsonUtils;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.ListNewEmptyView;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.prescription.adapter.PrescriptionChAdapter;
import com.torrenix.doctor.module.prescription.adapter.PrescriptionWestAdapter;
import com.torrenix.doctor.module.prescription.bean.CommonPrescriptionBean;
import com.torrenix.doctor.module.prescription.bean.DeletePrescriptionBean;
import com.torrenix.doctor.module.prescription.bean.PrescriptionTempBean;
import com.torrenix.doctor.module.prescription.bean.TempSaveResult;
import com.torrenix.doctor.module.prescription.view.PrescriptionTemplate;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;

import app.common.EventPoster;

import java.util.ArrayList;
import java.util.List;

import http.HttpClient;

@Route(path = "/prescription/detail")
public class PrescriptionDetailActivity extends BaseActivity {
    public final static String TAG = "/prescription/detail";
    /**
     * Only one of the two adapters is set per screen: chAdapter by setChData, westAdapter by
     * setWestData. Each stays null until its setup method runs.
     */
    private PrescriptionChAdapter chAdapter;
    private PrescriptionWestAdapter westAdapter;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_drug_list)
    RecyclerView rvDrugList;
    @BindView(R.id.view_prescription)
    PrescriptionTemplate viewPrescription;

    @BindView(R.id.ll_warm_tip)
    @Nullable
    TextView warnTip;

    @BindView(R.id.line)
    View line;

    @BindView(R.id.sv_content)
    NestedScrollView svContent;
    @BindView(R.id.ll_drug_add)
    LinearLayout llDrugAdd;

    @BindView(R.id.iv_prescription_type)
    ImageView ivPrescriptionType;

    @BindView(R.id.spacer_pres)
    Space spacerPres;

    @BindView(R.id.spacer)
    Space spacer;

    @BindView(R.id.ll_delete)
    LinearLayout llDelete;

    @BindView(R.id.ll_close)
    LinearLayout llClose;

    @BindView(R.id.ll_prescription_name)
    LinearLayout llPrescriptionName;

    @BindView(R.id.tv_temp_name)
    EditText tvTempName;

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    /**
     * The bean being edited for each type; only the one matching mTempType is normally filled.
     * Submit sends whichever field matches mTempType, even if it is still null.
     */
    private ChinesePrescriptionBean cPrescriptionBean;
    private PatentPrescriptionBean pPrescriptionBean;

    /**
     * 为空时为新增模版
     * 其他为查看模版详情
     */
    private static String mTempId;
    /**
     * 1 中药处方
     * 2 西药处方
     */
    private static int mTempType;
    /**
     * These three statics act as launch arguments instead of Intent extras. They are shared by
     * every instance and keep the last values written by openPresDetails.
     */
    private static boolean mIsCreate;

    /**
     * Opens the screen with no template id. With isCreate true, initData builds an empty bean of
     * the given type and delete does nothing. With isCreate false and no id, initData still tries
     * to fetch details.
     */
    public static void openPresDetails(BaseActivity context, boolean isCreate, int type) {
        mIsCreate = isCreate;
        mTempType = type;
        mTempId = null;
        context.gStartActivity(PrescriptionDetailActivity.class);
    }

    /**
     * Opens an existing template: the numeric id is kept as a string so it can be sent in
     * "tempIds" and as the save request's id, which makes the save edit this template.
     */
    public static void openPresDetails(BaseActivity context, long id, int type) {
        mIsCreate = false;
        mTempId = String.valueOf(id);
        mTempType = type;
        context.gStartActivity(PrescriptionDetailActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prescription_detail_layout;
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though the template-name
        // EditText could take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("处方模版详情");
        tvRight.setText("提交");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.color_449EFE));
        // Type 1 shows the herbal icon; any other value shows the drug icon.
        ivPrescriptionType.setImageDrawable(getResources().getDrawable(mTempType == 1 ? R.drawable.ic_prescription_ch : R.drawable.ic_drug_prescription));
        // The herbal prescription view and its spacer are hidden only for type 2, so any other
        // type, including 1, keeps them visible.
        viewPrescription.setVisibility(mTempType == 2 ? View.GONE : View.VISIBLE);
        spacerPres.setVisibility(mTempType == 2 ? View.GONE : View.VISIBLE);
        llDrugAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five-drug cap is checked only on the patent bean. For example, with 5 patent
                // drugs already listed the toast shows and the search screen never opens; with 4
                // it proceeds. A herbal template leaves pPrescriptionBean null, so the check
                // passes.
                if (pPrescriptionBean != null
                        && !CollectionUtils.isEmpty(pPrescriptionBean.getPatentDrugList())
                        && pPrescriptionBean.getPatentDrugList().size() >= 5) {
                    showToast("西药处方最多添加5种药品!");
                    return;
                }
                // Falls back to 0 when the user's businessId is missing or not a valid long,
                // because any exception from the parse is caught.
                long businessId = 0;
                try {
                    businessId = Long.parseLong(UserManager.getInstance().getUserInfo().businessId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The request code matches the template type (900 herbal, 901 patent), so
                // onActivityResult knows which bean receives the picked drug. The doctor's first
                // service business id is preferred over the parsed user business id when that list
                // is not empty.
                DrugSearchActivity.openDrugSearch(PrescriptionDetailActivity.this, mTempType,
                        mTempType == 1 ? 900 : 901,
                        !CollectionUtils.isEmpty(UserManager.getInstance().getDoctorInfo().serviceBusinessIds) ? UserManager.getInstance().getDoctorInfo().serviceBusinessIds.get(0) : businessId, 0,
                        null, "", false);
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog.Builder(getContext())
                        .setTitle("温馨提示").setMessage("确定删除该处方?")
                        .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which, String tag) {
                                // In create mode there is nothing on the server yet, so confirming
                                // the dialog just closes it without a request.
                                if (!mIsCreate) {
                                    deleteTemp();
                                }
                            }
                        }).setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which, String tag) {

                            }
                        }).show();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Java picks the addCommonTemp overload from the field's static type, so the
                // herbal and patent paths hit different endpoints and set a different tempType.
                if (mTempType == 1) {//中药
                    addCommonTemp(tvTempName.getText().toString(), cPrescriptionBean);
                } else {
                    addCommonTemp(tvTempName.getText().toString(), pPrescriptionBean);
                }
            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 添加常用处方
     */
    private void addCommonTemp(String name, PatentPrescriptionBean bean) {
        // Wraps the single patent bean in a list inside the template payload; tempType 2 marks it
        // as a patent template for the server.
        PrescriptionTempBean tempBean = new PrescriptionTempBean();
        tempBean.getPatentPrescriptionList().add(bean);
        tempBean.tempName = name;
        tempBean.tempType = 2;
        //如果是编辑模板 需要传
        if (!TextUtils.isEmpty(mTempId)) {
            tempBean.id = mTempId;
        }
        PostRequest<TempSaveResult> request = (PostRequest) ((PostRequest) HttpClient.post("/his/api/template/savePatentPrescriptionTemplate")
                .tag(this));
        request.upObject(tempBean).execute(new GCallback<TempSaveResult>(this, true) {
            @Override
            public void onGSuccess(GResponse<TempSaveResult> response) {
                // A transport or parse failure shows the HTTP-level message. A response whose head
                // is null then falls through both branches and shows nothing.
                if (!response.isOk() || response.data == null) {
                    showToast(response.msg);
                    return;
                }
                if (response.data.head != null) {
                    if (response.data.head.error == 0) {
                        // The name is copied onto the bean only after the server reports error 0,
                        // so a failed save leaves the local bean unchanged.
                        bean.tempName = name;
                        showToast("保存常用模版成功");
                        // Event REFRESH_PRESCRIPTION_LIST is posted before finishing, after a save and also after a
                        // delete.
                        EventPoster.postEventObject(new Event<>(EventConstant.REFRESH_PRESCRIPTION_LIST));
                        finish();
                    } else {
                        showToast(response.data.head.message);
                    }
                }
            }
        });
    }

    /**
     * Same flow as the patent overload, but it puts the bean into the herbal list, marks tempType
     * 1 and posts to the herbal save endpoint.
     */
    private void addCommonTemp(String name, ChinesePrescriptionBean bean) {
        PrescriptionTempBean tempBean = new PrescriptionTempBean();
        tempBean.getChinesePrescriptionList().add(bean);
        tempBean.tempName = name;
        tempBean.tempType = 1;
        //如果是编辑模板 需要传
        if (!TextUtils.isEmpty(mTempId)) {
            tempBean.id = mTempId;
        }
        PostRequest<TempSaveResult> request = (PostRequest) ((PostRequest) HttpClient.post("/his/api/template/saveHerbalTemplate")
                .tag(this));
        request.upObject(tempBean).execute(new GCallback<TempSaveResult>(this, true) {
            @Override
            public void onGSuccess(GResponse<TempSaveResult> response) {
                if (!response.isOk() || response.data == null) {
                    showToast(response.msg);
                    return;
                }
                // Success still needs head.error equal to 0; a non-zero error shows the server's
                // head message and keeps the screen open.
                if (response.data.head != null) {
                    if (response.data.head.error == 0) {
                        bean.tempName = name;
                        showToast("保存常用模版成功");
                        EventPoster.postEventObject(new Event<>(EventConstant.REFRESH_PRESCRIPTION_LIST));
                        finish();
                    } else {
                        showToast(response.data.head.message);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning without data, such as backing out of the picker, leaves the list unchanged.
        if (data == null || data.getExtras() == null) {
            return;
        }
        // Code 900 is used by both the drug search and the drug detail editor for herbal items.
        // The returned item is read from the extra keyed by its class TAG.
        if (requestCode == 900) {//中药编辑
            ChinesePrescriptionBean.DecoctionPiecesListBean bean = (ChinesePrescriptionBean.DecoctionPiecesListBean) data.getSerializableExtra(ChinesePrescriptionBean.DecoctionPiecesListBean.TAG);
            // If no herbal bean exists yet, one is created and setChData runs first, because
            // chAdapter is only created there and the following setNewData needs it.
            if (cPrescriptionBean == null) {
                cPrescriptionBean = ChinesePrescriptionBean.create();
                setChData(cPrescriptionBean);
            }
            // Whether the item is appended or merges with an existing entry depends on
            // addDecoctionPieces. The adapter is then handed the bean's current list again.
            cPrescriptionBean.addDecoctionPieces(bean);
            chAdapter.setNewData(cPrescriptionBean.getDecoctionPiecesList());
        } else if (requestCode == 901) {//西药编辑
            PatentPrescriptionBean.PatentDrugListBean bean = (PatentPrescriptionBean.PatentDrugListBean)
                    data.getSerializableExtra(PatentPrescriptionBean.PatentDrugListBean.TAG);
            // Same lazy setup for patent drugs: setWestData creates westAdapter before the
            // returned item is added and the list is redrawn.
            if (pPrescriptionBean == null) {
                pPrescriptionBean = PatentPrescriptionBean.create();
                setWestData(pPrescriptionBean.getPatentDrugList());
            }
            pPrescriptionBean.addPatentDrugList(bean);
            westAdapter.setNewData(pPrescriptionBean.getPatentDrugList());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Create mode builds an empty bean locally with no network call; otherwise the template is
        // fetched by mTempId.
        if (mIsCreate) {
            createDetails();
        } else {
            getTempDetails();
        }
    }

    /**
     * 获取模版详情
     */
    private void getTempDetails() {
        // Sends a JSON object whose "tempIds" array holds the one id, for example
        // {"tempIds":["42"]} after opening with id 42. The endpoint is chosen by mTempType.
        List<String> idArray = new ArrayList<>();
        idArray.add(mTempId);
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addArray("tempIds", JsonUtils.toJsonArray(idArray));
        String api = mTempType == 1 ? "/his/api/template/getMoreHerbalTemplate"
                : "/his/api/template/getMorePatentPrescriptionTemplate";
        PostRequest<CommonPrescriptionBean> request = (PostRequest<CommonPrescriptionBean>) HttpClient.post(api).tag(this);
        request.upJson(builder.toString()).execute(new GCallback<CommonPrescriptionBean>(this) {

            @Override
            public void onGSuccess(GResponse<CommonPrescriptionBean> response) {
                if (!response.isOk() || response.data == null) {
                    showToast(response.msg);
                    return;
                }
                // Templates are applied only when the head reports error 0 and the body has at
                // least one template. An empty result leaves the screen blank without a message.
                if (response.data.head != null) {
                    if (response.data.head.error == 0) {
                        if (response.data.body != null && !CollectionUtils.isEmpty(response.data.body.templates)) {
                            setPresTemp(response.data.body.templates);
                        }
                    } else {
                        showToast(response.data.head.message);
                    }
                } else {
                    showToast(response.msg);
                }
            }
        });
    }

    /**
     * 展示第一个模版
     */
    private void setPresTemp(List<CommonPrescriptionBean.BodyBean.TemplatesBean> data) {
        // Only the first template is used even if the server returns several; a null first entry
        // stops here without changing the screen.
        if (CollectionUtils.isEmpty(data)) return;
        CommonPrescriptionBean.BodyBean.TemplatesBean bean = data.get(0);
        if (bean == null) {
            return;
        }
        tvTempName.setText(bean.tempName);
        // The branch follows the tempType returned by the server rather than mTempType. Any value
        // other than 1 is treated as a patent template.
        if (bean.tempType == 1) {//中草药
            cPrescriptionBean = bean.patientChineseDrug;
            // A missing herbal payload is replaced by an empty bean, so setChData always gets a
            // non-null body and the adapter always exists.
            if (cPrescriptionBean == null) {
                cPrescriptionBean = ChinesePrescriptionBean.create();
            }
            setChData(cPrescriptionBean);
        } else {
            // When the patent list is empty or starts with null, an empty bean is used. Otherwise
            // only the first patent prescription is shown.
            if (CollectionUtils.isEmpty(bean.patentPrescriptionList)
                    || bean.patentPrescriptionList.get(0) == null) {
                pPrescriptionBean = PatentPrescriptionBean.create();
            } else {
                pPrescriptionBean = bean.patentPrescriptionList.get(0);
            }
            setWestData(pPrescriptionBean.getPatentDrugList());
        }
    }

    /**
     * 创建模版详情
     */
    private void createDetails() {
        // Gives the screen an empty bean of the chosen type. The adapter and listeners therefore
        // exist before the first drug comes back through onActivityResult.
        if (mTempType == 1) {//中药
            cPrescriptionBean = ChinesePrescriptionBean.create();
            setChData(cPrescriptionBean);
        } else {
            pPrescriptionBean = PatentPrescriptionBean.create();
            setWestData(pPrescriptionBean.getPatentDrugList());
        }
    }

    private void setData(CommonPrescriptionBean body) {

    }

    /**
     * Builds a new patent adapter on every call and attaches it to the shared RecyclerView,
     * replacing any earlier adapter. The empty view shows a placeholder image and prompt while the
     * list has no drugs.
     */
    public void setWestData(List<PatentPrescriptionBean.PatentDrugListBean> data) {
        ListNewEmptyView emptyView = new ListNewEmptyView(getContext());
        emptyView.setImage(R.drawable.ic_prescription_list_empty);
        emptyView.setText("还没有添加任何药品\n快去添加吧");
        westAdapter = new PrescriptionWestAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvDrugList.setLayoutManager(layoutManager);
        rvDrugList.setAdapter(westAdapter);
        westAdapter.setEmptyView(emptyView);
        westAdapter.setNewData(data);
        westAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, final int position) {
                // The list and item are read from the adapter at click time. Delete later removes
                // from that same list object using the captured position.
                final List<PatentPrescriptionBean.PatentDrugListBean> list = quickAdapter.getData();
                final PatentPrescriptionBean.PatentDrugListBean bean = (PatentPrescriptionBean.PatentDrugListBean) quickAdapter.getItem(position);
                int viewId = view.getId();
                switch (viewId) {
                    // Tapping the row body or the edit icon both open the editor with request code
                    // 901, so the edited drug returns through onActivityResult's patent branch.
                    case R.id.vContent:
                    case R.id.image_edit:
                        DrugDetailActivity.startWest(PrescriptionDetailActivity.this,
                                bean, 901);
                        break;
                    case R.id.iv_delete:
                        new SweetAlertDialog.Builder(getContext())
                                .setTitle("温馨提示").setMessage("确定删除该药品?")
                                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which, String tag) {
                                        // The removal runs only after the user confirms. It uses
                                        // the position captured when the dialog opened, and
                                        // notifyDataSetChanged redraws the whole list.
                                        list.remove(position);
                                        quickAdapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which, String tag) {

                                    }
                                }).show();
                        break;
                }
            }
        });
    }

    /**
     * The herbal version of setWestData. It also passes the whole bean to viewPrescription, so
     * that view gets its data whenever a herbal bean is shown.
     */
    private void setChData(ChinesePrescriptionBean body) {
        chAdapter = new PrescriptionChAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvDrugList.setLayoutManager(layoutManager);
        rvDrugList.setAdapter(chAdapter);
        chAdapter.setNewData(body.getDecoctionPiecesList());
        chAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, final int position) {
                final List<ChinesePrescriptionBean.DecoctionPiecesListBean> list = quickAdapter.getData();
                final ChinesePrescriptionBean.DecoctionPiecesListBean bean =
                        (ChinesePrescriptionBean.DecoctionPiecesListBean) quickAdapter.getItem(position);
                int viewId = view.getId();
                switch (viewId) {
                    case R.id.vContent:
                    case R.id.image_edit:
                        // The herbal editor returns with request code 900, the same code the drug
                        // search uses, so both results go through one branch of onActivityResult.
                        DrugDetailActivity.startChina(PrescriptionDetailActivity.this,
                                bean, 900);
                        break;
                    case R.id.iv_delete:
                        new SweetAlertDialog.Builder(getContext())
                                .setTitle("温馨提示").setMessage("确定删除该药品?")
                                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which, String tag) {
                                        // As in the patent list, the confirmed delete removes the
                                        // entry at the captured index from the adapter's data list
                                        // and refreshes all rows.
                                        list.remove(position);
                                        quickAdapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which, String tag) {

                                    }
                                }).show();
                        break;
                }
            }
        });
        // This runs after the adapter is set up, so the prescription view and the drug list show
        // the same bean.
        viewPrescription.setData(body);
    }

    /**
     * 删除模版
     */
    private void deleteTemp() {
        // Uses the same {"tempIds":[id]} body as getTempDetails. It is only reached from the
        // delete dialog when not in create mode.
        List<String> idArray = new ArrayList<>();
        idArray.add(mTempId);
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addArray("tempIds", JsonUtils.toJsonArray(idArray));
        PostRequest<DeletePrescriptionBean> request = (PostRequest<DeletePrescriptionBean>) HttpClient.post("/his/api/template/deleteTemplate").tag(this);
        request.upJson(builder.toString()).execute(new GCallback<DeletePrescriptionBean>(this) {

            @Override
            public void onGSuccess(GResponse<DeletePrescriptionBean> response) {
                if (!response.isOk() || response.data == null) {
                    showToast(response.msg);
                    return;
                }
                // Unlike the save callbacks, a null head here shows the HTTP-level message, so the
                // user always gets some feedback.
                if (response.data.head != null) {
                    if (response.data.head.error == 0) {
                        showToast("删除模版成功");
                        EventPoster.postEventObject(new Event<>(EventConstant.REFRESH_PRESCRIPTION_LIST));
                        finish();
                    } else {
                        showToast(response.data.head.message);
                    }
                } else {
                    showToast(response.msg);
                }
            }
        });
    }
}
