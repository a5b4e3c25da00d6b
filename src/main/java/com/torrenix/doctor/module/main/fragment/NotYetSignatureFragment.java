/*
 * Shows pages of consultation records that need the current doctor's signature and lets the doctor
 * sign one. requestData posts the doctor id, the page number and a page size of 10, and
 * setViewData replaces or appends rows. The shared pageNumber field decides both which page is
 * requested and whether the reply finishes a refresh or a load-more. A sign click checks the
 * doctor against a white list and runs face verification when that check returns true; requestSign
 * then signs the record and, on success, reloads page 1 after one second. Pull to refresh, the
 * REFRESH_SIGNATURE event and becoming visible each reset to page 1.
 */
package com.torrenix.doctor.module.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import json.JsonObjectBuilder;

import butterknife.BindView;

import com.torrenix.basics.base.BaseFragment;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.ListEmptyView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.main.adapter.NotYetSignatureAdapter;
import com.torrenix.doctor.module.main.bean.MainEventTitleBean;
import com.torrenix.doctor.module.main.bean.RelatedSignatureBean;
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.torrenix.library.utils.log.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.common.EventPoster;
import app.sign.SignCallback;
import app.sign.SignCodes;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import callback.ResultCallback2;

import http.HttpClient;

import java.util.List;

/**
 * 待签名列表
 */

public class NotYetSignatureFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_signatures)
    RecyclerView rvSignatures;
    @BindView(R.id.smart_rl)
    SmartRefreshLayout smartRl;

    private NotYetSignatureAdapter notYetSignatureAdapter;
    private ListEmptyView emptyView;
    /**
     * The page to request next, starting at 1. onLoadMore raises it before requesting, and
     * onRefresh, the refresh event, visibility and a successful sign reset it to 1. Page 1 means
     * replace in setViewData and finishRefresh in onGFinish.
     */
    private int pageNumber = 1;
    /**
     * Made lazily on the first sign click and kept for later clicks.
     */
    protected AuthViewModel2 loginViewModel;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rv_list;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragment itself handles pull to refresh and load more, so both gestures go through
        // onRefresh and onLoadMore and change pageNumber.
        smartRl.setOnRefreshListener(this);
        smartRl.setOnLoadMoreListener(this);
        rvSignatures.setLayoutManager(new LinearLayoutManager(getContext()));
        notYetSignatureAdapter = new NotYetSignatureAdapter();
        rvSignatures.setAdapter(notYetSignatureAdapter);
        notYetSignatureAdapter.setOnSignatureListener(new NotYetSignatureAdapter.SignatureListener() {
            @Override
            public void onSignatureClick(final long patientId, final long recordId, final String outRecordUniqueId) {

                // 返回值true则表示需要面相验证 false表示要签名
                if (loginViewModel == null) {
                    loginViewModel = BizViewModel.of(getActivity(), AuthViewModel2.class);
                    loginViewModel.observeUITask(getActivity());
                }
                // The check uses the patient id and the logged-in doctor's id. The callback reads
                // only the result flag and never the data value.
                loginViewModel.checkDoctorInWhiteList(patientId, UserManager.getInstance().getDoctorInfo().doctorId, new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(boolean result, String msg, Boolean data) {
                        if (result) {
                            AuthViewModel2.FaceVerifyCallback callback = new AuthViewModel2.FaceVerifyCallback() {
                                @Override
                                public void onVerified(boolean isSuccess) {
                                    // Only a successful verification leads to signing; on failure
                                    // nothing further happens here.
                                    if (isSuccess) {
                                        requestSign(recordId, outRecordUniqueId);
                                    }
                                }
                            };
                            // Face verification runs against the logged-in user's id, not the
                            // patient's.
                            loginViewModel.verifyFaceByUserId(UserManager.getInstance().getUser().userId, callback);
                        } else {
                            requestSign(recordId, outRecordUniqueId);
                        }
                    }
                });
            }
        });
        notYetSignatureAdapter.setOnItemClickListener(this);
        emptyView = new ListEmptyView(getContext());
        emptyView.setText("暂无患者");
        notYetSignatureAdapter.setEmptyView(emptyView);
        requestData(false);
    }


    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        // Event REFRESH_SIGNATURE reloads the list from page 1.
        if (event.getCode() == EventConstant.REFRESH_SIGNATURE) {
            pageNumber = 1;
            requestData(false);
        }
    }

    private void setEmptyView(String string) {
        emptyView.setText(string);
        notYetSignatureAdapter.setNewData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.tag("isVisibleToUser").value(isVisibleToUser);
        // Reloads from page 1 every time the page becomes visible.
        if (isVisibleToUser) {
            pageNumber = 1;
            requestData(false);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: after page 1 is shown, a load more sets pageNumber to 2 and requests that page.
        // setViewData then appends the rows and onGFinish calls finishLoadMore.
        pageNumber += 1;
        requestData(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNumber = 1;
        requestData(false);
    }

    private void requestData(boolean isloadMore) {
        JsonObjectBuilder queryParams = new JsonObjectBuilder();
        queryParams.addNumber("outDoctorSignStatus", -1);
        queryParams.addNumber("pageNumber", pageNumber);
        // Keep this equal to the 10 in setViewData, because that check treats a first page shorter
        // than 10 as the end of the list.
        queryParams.addNumber("pageSize", 10);

        queryParams.addNumber("doctorId", UserManager.getInstance().getDoctorInfo().doctorId);

        PostRequest request = HttpClient.post("/his/api/inquiryInfo/getNeededSignInquiryRecords");
        ((PostRequest) ((PostRequest) ((PostRequest) request.upJson(queryParams.toString()))
                .mock(false)).tag(this))
                .execute(new GCallback<List<RelatedSignatureBean>>(this, isloadMore) {
                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        if (pageNumber == 1) {
                            smartRl.finishRefresh();
                        } else {
                            smartRl.finishLoadMore();
                        }
                    }

                    @Override
                    public void onGSuccess(GResponse<List<RelatedSignatureBean>> response) {
                        // Only a successful reply with data updates the rows and the title count.
                        // Anything else, including a null list, ends load more in the no-more-data
                        // state and leaves the rows as they are.
                        if (response.isOk() && response.data != null) {
                            List<RelatedSignatureBean> body = response.data;
                            setViewData(body);
                            // The total comes from the response header, not the list size. For
                            // example, a page of 10 rows with the header "23" posts 23.
                            String xCount = response.getHeader("x-total-count");
                            // 只有返回了待签字总数时才更新数量
                            if (!TextUtils.isEmpty(xCount)) {
                                int count;
                                try {
                                    count = Integer.parseInt(xCount);
                                } catch (Exception e) {
                                    Logger.error(e);
                                    count = 0;
                                }
                                // Posted as event MAIN_TITLE_NUM to any listener. The arguments 2 and true are
                                // interpreted by MainEventTitleBean.
                                MainEventTitleBean bean = new MainEventTitleBean(2, count, true);
                                EventPoster.postEventObject(new Event<>(EventConstant.MAIN_TITLE_NUM, bean));
                            }
                        } else {
                            smartRl.finishLoadMoreWithNoMoreData();
                        }
                    }
                });
    }

    private void requestSign(long recordId, String outRecordUniqueId) {
        // Signs exactly one record: recordId with a one-element list holding outRecordUniqueId.
        SignCodes.create(getActivity()).sign(recordId, CollectionUtils.asList(new String[]{outRecordUniqueId}), new SignCallback() {
            @Override
            public void success(int code, String msg, Exception e) {
                // The result is dropped with no toast when the views are unbound or the fragment
                // is detached from its activity.
                if (null != smartRl && getActivity() != null) {
                    // Moves to the UI thread because the toast and the refresh layout are touched.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(msg);
                            if (code == SignCodes.SUCCESS) {
                                // After SUCCESS, page 1 is reloaded one second later. With
                                // pageNumber at 1, setViewData replaces the list and onGFinish
                                // calls finishRefresh, even though true is passed as the load-more
                                // flag.
                                smartRl.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageNumber = 1;
                                        requestData(true);
                                    }
                                }, 1000);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    private void setViewData(List<RelatedSignatureBean> body) {
        // Page 1 replaces the list and later pages append. A first page of fewer than 10 items, the
        // page size, also marks that there is no more data.
        if (pageNumber == 1) {
            notYetSignatureAdapter.setNewData(body);
            if (body.size() < 10) {
                smartRl.finishRefreshWithNoMoreData();
            } else {
                // The reset is needed because an earlier short page or failed load may have set
                // the no-more-data state, which would otherwise block load more.
                smartRl.resetNoMoreData();
            }
        } else if (pageNumber > 1) {
            // Later pages only append. An empty later page adds nothing and does not itself mark
            // the end of the list.
            notYetSignatureAdapter.addData(body);
        }
    }
}
