/*
 * Lets a doctor search drugs by name and pick one to open in the drug detail screen, then passes
 * that screen's result back to the caller. openDrugSearch packs the arguments into a Bundle,
 * onInitialization reads the same keys back, and initView wires up the search box, the list and
 * the view model. Typing or pressing search schedules searchRun after a 500 ms pause. It either
 * posts a store-based search request itself or asks ChatViewModel for a channel-based search, and
 * both paths end in setViewData. A tapped row must pass the prescribing-flag check and match the
 * page's drug type before the detail screen opens.
 */
package com.torrenix.doctor.module.prescription;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import json.JsonUtils;
import json.JsonObjectBuilder;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.ListNewEmptyView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.prescription.adapter.DrugAdapter;
import com.torrenix.doctor.module.prescription.bean.DrugBean;
import com.torrenix.doctor.net.api.exception.ApiException;
import com.torrenix.employ.helper.delegate.vm.ChatViewModel;
import com.torrenix.library.utils.CollectionUtils;
import com.torrenix.library.utils.KvStore;
import com.torrenix.library.utils.log.Logger;
import com.google.gson.JsonArray;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import http.HttpClient;

import app.common.EditTextUtil;
import app.common.ToastUtils;

/**
 * 药品搜索页面
 */
@Route(path = DrugSearchActivity.TAG)
public class DrugSearchActivity extends BaseActivity {
    /**
     * 处方跳转标识
     */
    public static final String TAG = "/drug/search";

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;

    private int drugType;   //开药类型，1中药，2西药
    private long businessId;
    private long patientUserId;
    private boolean hasRelationChannel;
    private String relationChannel;
    /**
     * Only true when the stored setting equals "1"; a missing setting defaults to "" and so to
     * false.
     */
    private boolean outofStockEnable;//是否允许超出库存开药，true允许

    /**
     * Sent as the diseaseIds array in the search request; a null list is sent as an empty array.
     */
    private List<Integer> diseaseIds = new ArrayList<>();
    private DrugAdapter adapter;
    private ChatViewModel chatViewModel;

    private String recordId;
    /**
     * Only passed to the channel search in the view model; the shorter openDrugSearch overload
     * leaves it null.
     */
    private long[] countStoreIdList;

    /**
     * When true, a Chinese herbal item gets its scene set to "single2" before the detail screen
     * opens.
     */
    private boolean tcmEffGray;

    /**
     * @param drugType 开药的类型 ，中药开药为1，西药开药为2
     */
    public static void openDrugSearch(BaseActivity activity, int drugType, int requestCode, long businessId, long patientUserId, ArrayList<Integer> diseaseIds, boolean showTrailer, long[] countStoreIdList, String recordId, boolean tcmEffGray) {
        // The keys written here must match the keys onInitialization reads; showTrailer is stored
        // under "hasStoreId", which selects the store-based search path.
        Bundle bundle = new Bundle();
        bundle.putInt("drugType", drugType);
        bundle.putLong("businessId", businessId);
        bundle.putLong("patientUserId", patientUserId);
        bundle.putIntegerArrayList("diseaseIds", diseaseIds);
        bundle.putBoolean("hasStoreId", showTrailer);
        bundle.putLongArray("countStoreIdList", countStoreIdList);
        bundle.putString("recordId", recordId);

        bundle.putBoolean("tcmEffGray", tcmEffGray);

        activity.gStartActivityForResult(DrugSearchActivity.class, bundle, requestCode);
    }

    /**
     * @param drugType 开药的类型 ，中药开药为1，西药开药为2
     */
    public static void openDrugSearch(BaseActivity activity, int drugType, int requestCode, long businessId, long patientUserId, ArrayList<Integer> diseaseIds, String recordId, boolean tcmEffGray) {
        // Defaults to the store-based search (showTrailer true) with no store ID list, so
        // searchRun never takes the channel path from this entry point.
        openDrugSearch(activity, drugType, requestCode, businessId, patientUserId, diseaseIds, true, null, recordId, tcmEffGray);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_search_layout;
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // Each value comes back under the same key openDrugSearch stored it with, including
        // hasStoreId from the showTrailer argument.
        drugType = savedInstanceState.getInt("drugType");
        businessId = savedInstanceState.getLong("businessId");
        patientUserId = savedInstanceState.getLong("patientUserId");
        diseaseIds = savedInstanceState.getIntegerArrayList("diseaseIds");
        hasStoreId = savedInstanceState.getBoolean("hasStoreId");
        countStoreIdList = savedInstanceState.getLongArray("countStoreIdList");
        recordId = savedInstanceState.getString("recordId");
        tcmEffGray = savedInstanceState.getBoolean("tcmEffGray");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Chooses the search path in searchRun and the result of isPrescribeEnable, and is also handed
     * to the adapter.
     */
    private boolean hasStoreId;

    /**
     * Reads the search text when it runs, not when it is posted, so a delayed run always searches
     * the latest trimmed text.
     */
    private Runnable searchRun = new Runnable() {
        @Override
        public void run() {
            if (hasStoreId) {
                //关联的门店搜索药品
                searchDrugs(etSearch.getText().toString().trim(), drugType);
            } else {
                //按关联渠道搜索药品
                chatViewModel.searchDrugsByChannel(relationChannel, etSearch.getText().toString().trim(), countStoreIdList);
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Any non-empty stored channel sets hasRelationChannel, which lets channel rows be checked
        // by stock in isPrescribeEnable.
        relationChannel = KvStore
                .getInstance(this)
                .getStringWithDefault("relation_channel_for_drug", "");
        outofStockEnable = KvStore
                .getInstance(this)
                .getStringWithDefault("out_of_stock_enable_for_drug", "")
                .equals("1");
        hasRelationChannel = relationChannel.length() > 0;

        chatViewModel = BizViewModel.of(this, ChatViewModel.class);
        // Delivery path for the channel search: a successful body goes to the same setViewData
        // used by the store search, and a failure only shows the exception message.
        chatViewModel.getDrugBeanLD().observe(this, true, actuator -> {
            actuator.onSuccess((DrugBean.BodyBean bodyBean) -> {
                setViewData(bodyBean.drugList);
                return Unit.INSTANCE;
            });
            actuator.onException((ApiException exception) -> {
                showToast(exception.getMessage());
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EditTextUtil.hideKeyboard(etSearch); //隐藏软键盘
                    // Removing the pending run before posting again debounces the search. For
                    // example, typing "a" at 0 ms and "ab" at 200 ms cancels the first run, and a
                    // single search for "ab" runs at 700 ms.
                    rvSearch.removeCallbacks(searchRun);
                    rvSearch.postDelayed(searchRun, 500);
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still happens.
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                    rvSearch.removeCallbacks(searchRun);
                    rvSearch.postDelayed(searchRun, 500);
                } else {
                    // Emptying the box cancels any pending search so a late run cannot refill the
                    // list, then clears the rows already shown.
                    rvSearch.removeCallbacks(searchRun);
                    adapter.setNewData(null);
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //取消搜索
        tvCancel.setOnClickListener(v -> {
            // Cancels any pending search so it cannot fire after the page closes.
            rvSearch.removeCallbacks(searchRun);
            EditTextUtil.hideKeyboard(etSearch);
            finish();
        });

        // Setting empty text triggers the text watcher's empty branch, which clears the list and
        // hides this icon.
        ivClear.setOnClickListener(view -> etSearch.setText(""));

        ListNewEmptyView emptyView = new ListNewEmptyView(getContext());
        emptyView.setImage(R.drawable.ic_prescription_list_empty);
        emptyView.setText("请搜索药品名称");
        adapter = new DrugAdapter();
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSearch.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        // Passes the same three flags that isPrescribeEnable uses, so the adapter can reflect in
        // each row what a tap will allow.
        adapter.setRelationChannel(hasRelationChannel, hasStoreId, outofStockEnable);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            EditTextUtil.hideKeyboard(etSearch); //隐藏软键盘
            DrugBean.DrugListBean item = (DrugBean.DrugListBean) adapter1.getItem(position);
            // Rows that fail the store or stock check are refused with a toast before the drug
            // type is compared.
            if (!isPrescribeEnable(item.countStore)) {
                showToast("无履约机构，无法添加");
                return;
            }

            // 1：中药；2：西药
            if (drugType == 1) {
                if (item.drugType == 1) {
                    if (tcmEffGray) {
                        item.scene = "single2";
                    }
                    // Request codes 900 and 901 tell the two detail screens apart;
                    // onActivityResult forwards the result either way.
                    DrugDetailActivity.startChina(DrugSearchActivity.this, ChinesePrescriptionBean.DecoctionPiecesListBean.create(item), 900);
                } else {
                    showToast("请选择中药");
                }
            } else if (drugType == 2) {
                if (item.drugType == 2) {
                    DrugDetailActivity.startWest(DrugSearchActivity.this, PatentPrescriptionBean.PatentDrugListBean.create(item), 901);
                } else {
                    showToast("请选择西药");
                }
            }
        });
    }

    /**
     * With a store ID any drug may be added. With only a relation channel, a drug needs stock or
     * the out-of-stock setting. For example, countStore 0 and outofStockEnable false give false.
     * With neither, nothing may be added.
     */
    public boolean isPrescribeEnable(int countStore) {
        if (hasStoreId) {
            return true;
        } else if (hasRelationChannel) {
            return outofStockEnable || countStore > 0;
        } else {
            return false;
        }
    }

    private void searchDrugs(String key, int type) {
        // The loading indicator started here is hidden in both the error and the success callback.
        showLoading("");
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.addNumber("businessId", businessId);
        jsonObjectBuilder.addNumber("clinicType", 0);
        jsonObjectBuilder.addNumber("dataSource", 2);
        jsonObjectBuilder.addNumber("saleChannel", 1);
        jsonObjectBuilder.addString("drugName", key);
        jsonObjectBuilder.addNumber("drugType", type);
        jsonObjectBuilder.addNumber("inquirySource", 2);
        jsonObjectBuilder.addNumber("patientUserId", patientUserId);
        jsonObjectBuilder.addArray("diseaseIds", JsonUtils.toJsonArray(diseaseIds == null ? new ArrayList<Integer>() : diseaseIds));
        jsonObjectBuilder.addNumber("version", 0);
        jsonObjectBuilder.addNumber("goodsDrugType", 1);
        jsonObjectBuilder.addNumber("clientType", 1);
        // Only when a record ID is given, the store of that inquiry form is added as the single
        // entry of storeIds.
        if (!TextUtils.isEmpty(recordId)) {
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(InquiryFormManager.getInstance().get(Long.parseLong(recordId)).storeId);
            jsonObjectBuilder.addArray("storeIds", jsonArray);
        }
        HttpClient.post("/his/api/inventory/searchDrugByNameForSaleDrug") //搜索药品信息
                .upJson(jsonObjectBuilder.toString())
                .mock(false)
                .tag(this)
                .execute(new GCallback<DrugBean>(this, false) {
                    @Override
                    protected void onGError(int errorCode, String msg) {
                        super.onGError(errorCode, msg);
                        hideLoading();
                    }

                    @Override
                    public void onGSuccess(GResponse<DrugBean> response) {
                        hideLoading();
                        // A non-ok response or a missing data object shows the server message
                        // instead of changing the list.
                        if (response.isOk() && response.data != null) {
                            Logger.d(response.data.toString());
                            setViewData(response.data.body.drugList);
                        } else {
                            showToast(response.msg);
                        }
                    }
                });
    }

    /**
     * Shared end point of both search paths; any non-empty list replaces the current rows as a
     * whole.
     */
    private void setViewData(List<DrugBean.DrugListBean> list) {
        // A null or empty result clears the rows already shown and shows a toast.
        if (!CollectionUtils.isEmpty(list)) {
            adapter.setNewData(list);
        } else {
            adapter.setNewData(null);
            ToastUtils.showToast(getContext(), "暂无相关药品");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed back whatever its request code, with null extras when the detail
        // screen returned no Intent.
        if (data == null) {
            gBackForResult(resultCode, null);
        } else {
            gBackForResult(resultCode, data.getExtras());
        }
    }

}
